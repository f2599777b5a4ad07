/* Stand-in for the game's native library "game" (the Cocos2d-x engine and Lua scripts), which
 * Main loads in its static block: an empty library, so that the Java side can start without it. */
