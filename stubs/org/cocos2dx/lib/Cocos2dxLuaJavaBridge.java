/*
 * Stand-in for the Cocos2d-x Lua bridge. There is no Lua VM: it keeps the last value sent to
 * each Lua function id or global function name, the thread that sent it, and each id's
 * reference count (an id that Lua hands to Java counts 1; at 0 it is released).
 */
package org.cocos2dx.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cocos2dxLuaJavaBridge {

	public static final Map<Object, String> sent = new ConcurrentHashMap<>();
	public static final Map<Object, String> senderThreads = new ConcurrentHashMap<>();
	public static final Map<Integer, Integer> references = new ConcurrentHashMap<>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		if (references.getOrDefault(luaFunctionId, 1) <= 0) {
			return -1;
		}
		return send(luaFunctionId, value);
	}

	public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		return send(luaFunctionName, value);
	}

	public static int retainLuaFunction(int luaFunctionId) {
		return countReference(luaFunctionId, 1);
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		return countReference(luaFunctionId, -1);
	}

	private static int countReference(int luaFunctionId, int change) {
		int count = references.getOrDefault(luaFunctionId, 1) + change;
		references.put(luaFunctionId, count);
		return count;
	}

	private static int send(Object target, String value) {
		sent.put(target, value);
		senderThreads.put(target, Thread.currentThread().getName());
		return 0;
	}
}
