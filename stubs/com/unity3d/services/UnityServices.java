// Stand-in for the Unity services SDK's UnityServices class; only its UnityServicesError enum is
// used.
package com.unity3d.services;

public class UnityServices {

    public enum UnityServicesError {
        INVALID_ARGUMENT,
        INIT_SANITY_CHECK_FAIL
    }
}
