package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback manager, which is not rebuilt here: Factory.create()
 * hands out one that nothing calls back.
 */
public interface CallbackManager {

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
            };
        }
    }
}
