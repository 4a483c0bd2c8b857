// Stand-in for the Unity Ads SDK's UnityAds class; only its FinishState enum is used.
package com.unity3d.ads;

public class UnityAds {

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }
}
