package com.lorrilia.smash;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity the game runs in. RedEnvelopeHelper takes its context from m_instace.
 */
public class UnityPlayerActivity extends Activity {
    public static UnityPlayerActivity m_instace;
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_instace = this;
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
