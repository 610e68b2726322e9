package com.tormemex.blackjack.controllers;

import android.app.Activity;

import sfs2x.client.SmartFox;

/**
 * Holds one process-wide SmartFox client shared by every caller; it is created lazily and dropped
 * only by removeInstanceFromMemory.
 */
public class SFSController {
    private static final boolean DEBUG_SFS = false;
    private static SmartFox sfsClientInstance;

    /**
     * Gets the global instance of the {@link SmartFox} class., this method
     * create a new smartfox client instance if it doest already exist else it
     * returns the saved instance of the client
     * 
     * @return SmartFox instance
     */
    public synchronized static SmartFox getSFSClient() {
        if (sfsClientInstance == null) {
            sfsClientInstance = new SmartFox(DEBUG_SFS);
        }
        return sfsClientInstance;
    }

    /**
     * Completely remove the smtartFox instance from the memory
     */
    public static void removeInstanceFromMemory() {
        if (sfsClientInstance != null) {
            sfsClientInstance.disconnect();
            sfsClientInstance.removeAllEventListeners();
            sfsClientInstance = null;
        }
    }

    /**
     * The activity argument is not read; the result depends only on the shared client's connection
     * state.
     */
    public static boolean checkIfConnected(final Activity activity) {
        SmartFox sfsClient = SFSController.getSFSClient();
        if (sfsClient == null || !sfsClient.isConnected()) {
            return false;
        } else {
            return true;
        }
    }
}
