package com.milefen.gaming.toolbox;

import android.content.Context;
import android.os.Handler;

import com.milefen.gaming.manager.GameManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The red envelope account: login and balance. The login runs on a background worker and its
 * result is posted to the main thread.
 */
public class Toolbox {
    private static Toolbox instance;

    private final RedEnvelopeApi api;
    private final Handler mainHandler;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Toolbox(Context context) {
        this.api = new RedEnvelopeApi(context);
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized Toolbox getInstance(Context context) {
        if (instance == null) {
            instance = new Toolbox(context);
        }
        return instance;
    }

    /**
     * Logs in with this device; a device's first login makes a new account. On success GameManager
     * holds the uid, balance, config and feature switch before the listener hears of it.
     */
    public void login(LoginListener listener) {
        executor.execute(() -> {
            try {
                RedEnvelopeResponse response = api.login();
                if (response.getCode() == 0) {
                    RedEnvelopeInfo data = response.getData();
                    GameManager.getInstance().onLogin(data);
                    RedEnvelopeConfig config = GameManager.getInstance().getRedEnvelopeConfig();
                    mainHandler.post(() -> listener.onSuccess(data.isNewAccount(), data.getLevel(), config));
                } else {
                    mainHandler.post(() -> listener.onFailure(new RedEnvelopeException(response)));
                }
            } catch (Exception e) {
                mainHandler.post(() -> listener.onFailure(e));
            }
        });
    }

    public int getAccountBalance() {
        return GameManager.getInstance().getBalance();
    }

    public interface LoginListener {
        void onSuccess(boolean isNewAccount, int level, RedEnvelopeConfig config);

        void onFailure(Exception exception);
    }
}
