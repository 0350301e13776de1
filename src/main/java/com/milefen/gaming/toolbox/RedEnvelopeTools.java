/*
 * Runs the red envelope flows (claim, open, double, withdraw and list withdrawals) against
 * RedEnvelopeApi for one shared instance. Each public action checks isEnabled on the caller's
 * thread and either fails the listener at once or queues a task on a single worker thread. Tasks
 * call the server, update shared per-type state in GameManager (flags, pending envelopes,
 * balance), this object's maps and YolooStorage, then post every listener callback to the main
 * thread through mainHandler. A claim fills the per-type state that a later open or double relies
 * on: the cached envelope, the doubling amount and the game level config used for events and
 * retries.
 */
package com.milefen.gaming.toolbox;

import android.content.Context;
import android.os.Handler;

import com.milefen.gaming.YolooEvents;
import com.milefen.gaming.YolooStorage;
import com.milefen.gaming.manager.GameManager;
import com.milefen.gaming.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RedEnvelopeTools {
    private static final Logger LOGGER = new Logger(RedEnvelopeTools.class.getSimpleName());
    /**
     * Config key read in ClaimTask.notifyUi; when absent the forced first show defaults to on.
     */
    private static String forceFirstKey = "forceFirst";
    /**
     * Config key read in ClaimTask.notifyUi; when absent the scene defaults to allowed, and false
     * there suppresses the open UI entirely.
     */
    private static String allowRedSceneKey = "allowRedScene";

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static RedEnvelopeTools instance;

    /**
     * Unbounded, so execute never rejects a task for lack of room; tasks simply wait here.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    /**
     * One core and one maximum thread, so queued tasks run one at a time in submission order; a
     * claim queued before an open finishes its server call and state updates before the open
     * starts.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, workQueue);
    /**
     * Bound to the main looper of the first context, so every listener callback posted through it
     * runs on the main thread in posting order.
     */
    private final Handler mainHandler;

    /**
     * The first caller's context; later getInstance calls do not replace it.
     */
    private Context context;
    private final RedEnvelopeApi api;

    /**
     * Set from the server on a successful open or withdrawal; MultipleTask updates only
     * GameManager's balance.
     */
    private Integer balance;
    /**
     * Per type, the doubling amount from the last server claim whose doubling exceeded 1; removed
     * when a server claim reports 1. It is read on the caller's thread by
     * multipleRedEnvelope(type, listener), so a claim still in the queue has not stored its amount
     * yet.
     */
    private Map<RedEnvelopeType, Long> doublingAmounts = new HashMap<>();
    /**
     * Per type, api.lastGameLevelConfig captured after each successful server claim; OpenTask uses
     * it for the event's game level and to re-claim after code -5.
     */
    private Map<RedEnvelopeType, GameLevelConfig> typeConfigs = new HashMap<>();

    /**
     * One value for all types, refreshed from YolooStorage on each successful server claim; cached
     * claims and UI callbacks report whatever the latest server claim of any type stored.
     */
    private boolean innerClaimed;

    private RedEnvelopeTools(Context context) {
        this.context = context;
        this.api = new RedEnvelopeApi(context);
        this.mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * A type with no entry in GameManager's flag map yields the default, so a type never claimed
     * in this process reads as having nothing unopened.
     */
    private boolean getFlagOrDefault(RedEnvelopeType type, boolean defaultValue) {
        Boolean flag = GameManager.getInstance().redEnvelopeFlags.get(type);
        return flag != null ? flag : defaultValue;
    }

    /**
     * The context argument only matters on the first call; after that it is ignored.
     */
    public static synchronized RedEnvelopeTools getInstance(Context context) {
        if (instance == null) {
            instance = new RedEnvelopeTools(context);
        }
        return instance;
    }

    /**
     * 申请提现
     *
     * @param listener 提现申请的回调
     */
    public void applyForWithdrawal(String name, String phone, String account, int amount, ApplyForWithdrawalListener listener) {
        // When disabled the listener fails synchronously on the calling thread, not through
        // mainHandler, unlike every failure from the task.
        if (this.isEnabled()) {
            this.executor.execute(new ApplyForWithdrawalTask(name, phone, account, amount, listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    /**
     * 领取红包
     *
     * @param type             红包类型
     * @param gameLevel        游戏等级
     * @param remark           备注
     * @param multipleListener 领取红包的回调
     * @param uiListener       展示红包界面的回调
     */
    public void claimMultipleRedEnvelope(RedEnvelopeType type, Integer sceneId, Integer gameLevel, boolean firstFlag, String remark, ClaimMultipleRedEnvelopeListener multipleListener, ClaimRedEnvelopeUIListener uiListener) {
        // The enabled check happens at call time; a task already queued still runs if the feature
        // is later turned off.
        if (this.isEnabled()) {
            this.executor.execute(new ClaimTask(type, sceneId, gameLevel, remark, firstFlag, multipleListener, uiListener));
        } else {
            multipleListener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    /**
     * 领取红包
     *
     * @param type             红包类型
     * @param gameLevel        游戏等级
     * @param remark           备注
     * @param multipleListener 领取红包的回调
     */
    public void claimMultipleRedEnvelope(RedEnvelopeType type, Integer gameLevel, String remark, ClaimMultipleRedEnvelopeListener multipleListener) {
        // Sends no scene id, no first flag and no UI listener.
        this.claimMultipleRedEnvelope(type, gameLevel, false, remark, multipleListener, null);
    }

    /**
     * 领取红包
     *
     * @param type             红包类型
     * @param gameLevel        游戏等级
     * @param remark           备注
     * @param multipleListener 领取红包的回调
     * @param uiListener       展示红包界面的回调
     */
    public void claimMultipleRedEnvelope(RedEnvelopeType type, Integer gameLevel, boolean firstFlag, String remark, ClaimMultipleRedEnvelopeListener multipleListener, ClaimRedEnvelopeUIListener uiListener) {
        // Sends a null scene id to the server.
        this.claimMultipleRedEnvelope(type, null, gameLevel, firstFlag, remark, multipleListener, uiListener);
    }

    /**
     * 领取红包
     *
     * @param type     领取类型
     * @param gameLevel   游戏内等级
     * @param remark   备注
     * @param listener 领取红包的回调
     */
    public void claimRedEnvelope(RedEnvelopeType type, Integer gameLevel, String remark, ClaimRedEnvelopeListener listener) {
        // Adapts the richer listener: the doubling count is dropped and the innerClaimed value
        // arrives as shouldShowNextTips.
        this.claimMultipleRedEnvelope(type, gameLevel, false, remark, new ClaimMultipleRedEnvelopeListener() {
            @Override
            public void onFailure(Exception e) {
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(boolean redEnvelopeAvailable, int doubling, boolean innerClaimed, int todayRemaining) {
                listener.onSuccess(redEnvelopeAvailable, innerClaimed, todayRemaining);
            }
        }, null);
    }

    /**
     * 获取所有提现记录
     *
     * @param listener 获取提现记录的回调
     */
    public void getAllWithdrawalRecords(GetAllWithdrawalRecordsListener listener) {
        if (this.isEnabled()) {
            this.executor.execute(new GetWithdrawalRecordsTask(listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    /**
     * 获取当前配置
     *
     * @return 当前配置
     */
    public RedEnvelopeConfig getConfig() {
        // Read from GameManager on every call, so notifyUi always sees the current config.
        return GameManager.getInstance().getRedEnvelopeConfig();
    }

    /**
     * 检测是否有未打开的红包
     *
     * @param type 类型
     * @return 是否有未打开的红包
     */
    public boolean hasUnopenedRedEnvelope(RedEnvelopeType type) {
        // True only while GameManager holds true for the type: a server claim sets it from
        // hasRedEnvelope, and a successful open, a successful double or an open answered with -5
        // sets it to false.
        return getFlagOrDefault(type, false);
    }

    /**
     * 获取是否开启
     *
     * @return 是否开启
     */
    public boolean isEnabled() {
        return GameManager.getInstance().isRedEnvelopeEnabled();
    }

    /**
     * 翻倍红包
     *
     * @param listener 翻倍红包的回调
     */
    public void multipleRedEnvelope(RedEnvelopeType type, MultipleRedEnvelopeListener listener) {
        // The amount is looked up now; when no doubling claim is stored it is null and
        // MultipleTask fails without calling the server.
        this.multipleRedEnvelope(type, this.doublingAmounts.get(type), listener);
    }

    /**
     * 翻倍红包
     *
     * @param amount   要翻倍的金额
     * @param listener 翻倍红包的回调
     */
    public void multipleRedEnvelope(RedEnvelopeType type, Long amount, MultipleRedEnvelopeListener listener) {
        // A null type is passed on as is; MultipleTask then skips all per-type bookkeeping.
        if (this.isEnabled()) {
            this.executor.execute(new MultipleTask(type, amount, listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    /**
     * 打开红包
     *
     * @param listener 打开红包的回调
     */
    public void openRedEnvelope(RedEnvelopeType type, OpenRedEnvelopeListener listener) {
        // Fails synchronously on the calling thread when disabled.
        if (this.isEnabled()) {
            this.executor.execute(new OpenTask(type, listener));
        } else {
            listener.onFailure(new RedEnvelopeException("not enabled"));
        }
    }

    /**
     * 展示红包界面的回调
     */
    public interface ClaimRedEnvelopeUIListener {
        /**
         * Called only when the open UI is not shown and the claimed envelope reports one.
         */
        void shouldPlayRedEnveloperCollapseAnimation();

        /**
         * Receives the shared innerClaimed value.
         */
        void shouldShowOpenRedEnvelopeUI(boolean shouldShowNextTips);
    }

    /**
     * 领取红包的回调
     */
    public interface ClaimRedEnvelopeListener {
        void onFailure(Exception e);

        /**
         * Used by claimRedEnvelope, where shouldShowNextTips receives innerClaimed.
         */
        void onSuccess(boolean haveUnopenedRedEnvelope, boolean shouldShowNextTips, int todayRemaining);
    }

    /**
     * 领取红包的回调，带翻倍信息
     */
    public interface ClaimMultipleRedEnvelopeListener {
        void onFailure(Exception e);

        /**
         * doubling is at most 3 and is 1 when the server sends none.
         */
        void onSuccess(boolean haveDoublingRedEnvelope, int doubling, boolean shouldShowNextTips, int todayRemaining);
    }

    /**
     * 领取红包
     */
    private class ClaimTask implements Runnable {
        private final Integer gameLevel;
        private final String remark;
        private final ClaimMultipleRedEnvelopeListener multipleListener;
        private final boolean firstFlag;
        private final Integer sceneId;
        private final ClaimRedEnvelopeUIListener uiListener;
        private final RedEnvelopeType type;

        /**
         * A null remark becomes "", and a remark longer than 60 characters keeps only its first
         * 60.
         */
        ClaimTask(RedEnvelopeType type, Integer sceneId, Integer gameLevel, String remark, boolean firstFlag, ClaimMultipleRedEnvelopeListener multipleListener, ClaimRedEnvelopeUIListener uiListener) {
            this.type = type;
            this.gameLevel = gameLevel;
            if (remark == null) {
                remark = "";
            } else if (remark.length() > 60) {
                remark = remark.substring(0, 60);
            }
            this.remark = remark;
            this.multipleListener = multipleListener;
            this.uiListener = uiListener;
            this.firstFlag = firstFlag;
            this.sceneId = sceneId;
        }

        @Override
        public void run() {
            // Every failure, from the server call, storage or config, ends in
            // multipleListener.onFailure on the main thread.
            try {
                // Cleared before any work, so the pending mark is gone even if this claim then
                // fails.
                YolooStorage.getInstance(context).setClaimPending(false);
                // Read before this claim updates the flag, so notifyUi decides from the state that
                // existed before the claim.
                boolean unopened = hasUnopenedRedEnvelope(this.type);
                RedEnvelopeInfo info = GameManager.getInstance().pendingRedEnvelopes.get(this.type);
                // 缓存的红包在有效期内时直接使用，不再请求服务器
                if (info != null && (new Date().getTime() - info.getClaimTime() < GameManager.getInstance().claimCacheSeconds * 1000L)) {
                    if (this.multipleListener != null) {
                        Integer temp = info.getTodayRemaining();
                        int today = temp == null ? 0 : temp;

                        temp = info.getDoubling();
                        // Example: 5 becomes 3, 2 stays 2 and null becomes 1; values below 1 pass
                        // through unchanged.
                        int doubling = temp == null ? 1 : ((temp > 3) ? 3 : temp);

                        // Reports the cached envelope's own hasRedEnvelope instead of the flag map
                        // used on the server path.
                        mainHandler.post(() -> this.notifySuccessWithInfo(info, doubling, today));
                    }
                    // Posted like the listener's result, so UI listener callbacks arrive on the main
                    // thread on both paths.
                    mainHandler.post(() -> this.notifyUi(unopened, info, this.uiListener));
                } else {
                    // sceneId may be null; a null gameLevel goes through String.valueOf(Object)
                    // and is sent as the text "null".
                    RedEnvelopeResponse response = api.claimRedEnvelope(this.type, this.sceneId, String.valueOf(this.gameLevel), this.remark);
                    // Only code 0 changes any state; any other code is reported through
                    // failWithResponse.
                    if (response.getCode() == 0) {
                        // Captured right after this claim's call on the worker thread, before any
                        // other queued task can call the api.
                        typeConfigs.put(this.type, api.lastGameLevelConfig);
                        GameManager.getInstance().redEnvelopeFlags.put(this.type, response.getData().hasRedEnvelope());

                        int doubling = 1, today = 0;
                        long totalNo = 0L;

                        Integer temp = response.getData().getDoubling();
                        // Same cap as the cached path: at most 3, 1 when missing.
                        doubling = (temp == null) ? 1 : ((temp > 3) ? 3 : temp);

                        Long temp2 = response.getData().getDoublingAmount();
                        // Missing amounts become 0, but the amount is only stored below when
                        // doubling exceeds 1.
                        Long doublingAmount = (temp2 == null) ? 0L : temp2;

                        temp2 = response.getData().getTotalNo();
                        totalNo = (temp2 == null) ? 0L : temp2;
                        YolooStorage.getInstance(context).setTotalClaimCount(totalNo);

                        // Looks up the storage key from GameManager's config keys and reads a
                        // per-type value, defaulting to false.
                        String claimInnerKey = GameManager.getInstance().configKeys.get("inner.claim");
                        Boolean innerClaimed = (Boolean) YolooStorage.getInstance(context).getValue(type.toString(), claimInnerKey, false);
                        RedEnvelopeTools.this.innerClaimed = innerClaimed;

                        Integer temp3 = response.getData().getTodayRemaining();
                        today = (temp3 == null) ? 0 : temp3;

                        // Example: doubling 2 with amount 150 stores 150 for this type; a later
                        // claim with doubling 1 removes it, so multipleRedEnvelope(type, listener)
                        // then fails with no doubling found.
                        if (doubling > 1) {
                            doublingAmounts.put(this.type, doublingAmount);
                        } else {
                            doublingAmounts.remove(this.type);
                        }

                        // Only envelopes the server marks as present are cached with the current
                        // time; otherwise an older pending entry for the type is left as it was.
                        if (response.getData().hasRedEnvelope()) {
                            RedEnvelopeInfo info2 = response.getData();
                            info2.setClaimTime(new Date().getTime());
                            GameManager.getInstance().pendingRedEnvelopes.put(this.type, info2);
                        }

                        // Copies into final locals so the lambda below can capture them.
                        final int doublingC = doubling;
                        final int todayC = today;
                        // Posted before the UI callback, so on the main thread the listener result
                        // always runs first.
                        mainHandler.post(() -> this.notifySuccess(doublingC, todayC));

                        mainHandler.post(() -> this.notifyUi(unopened, response.getData(), this.uiListener));

                        // total_no carries the raw server value, which may be null, while
                        // today_remaining carries the value defaulted to 0.
                        Map<String, Object> extra = new HashMap<>();
                        extra.put("balance", response.getData().getBalance());
                        extra.put("total_no", temp2);
                        extra.put("today_remaining", today);
                        extra.put("uid", GameManager.getInstance().getUid());
                        extra.put("game_level", this.gameLevel);
                        RedEnvelopeEvents.logClaim(extra);
                    } else {
                        mainHandler.post(() -> this.failWithResponse(response));
                    }
                }
            } catch (Exception e) {
                mainHandler.post(() -> this.failWithException(e));
            }
        }

        /**
         * The flag and innerClaimed are read when the callback runs on the main thread, so a task
         * that finished in between can change them.
         */
        private void notifySuccess(int doubling, int todayRemaining) {
            this.multipleListener.onSuccess(getFlagOrDefault(this.type, false), doubling, innerClaimed, todayRemaining);
        }

        private void failWithResponse(RedEnvelopeResponse response) {
            this.multipleListener.onFailure(new RedEnvelopeException(response));
        }

        /**
         * A null hasRedEnvelope on the cached envelope is reported as false.
         */
        private void notifySuccessWithInfo(RedEnvelopeInfo info, int doubling, int todayRemaining) {
            this.multipleListener.onSuccess(info.hasRedEnvelope() == null ? false : info.hasRedEnvelope(), doubling, innerClaimed, todayRemaining);
        }

        private void failWithException(Exception ex) {
            this.multipleListener.onFailure(ex);
        }

        /**
         * Without a UI listener nothing happens. Otherwise, with the scene allowed, an unopened
         * envelope is shown only when forceFirst is on and this claim set firstFlag; else the
         * claimed info decides. Example: scene allowed, unopened true, forceFirst true, firstFlag
         * false gives no open UI, so a claimed envelope plays the collapse animation instead.
         */
        private void notifyUi(boolean unopened, RedEnvelopeInfo info, ClaimRedEnvelopeUIListener listener) {
            if (listener != null) {
                boolean show;
                if (getConfig().getBoolean(allowRedSceneKey, true)) {
                    if (unopened) {
                        show = getConfig().getBoolean(forceFirstKey, true) && firstFlag;
                    } else {
                        show = info.hasRedEnvelope();
                    }
                } else {
                    show = false;
                }
                if (show) {
                    listener.shouldShowOpenRedEnvelopeUI(innerClaimed);
                } else if (info.hasRedEnvelope()) {
                    listener.shouldPlayRedEnveloperCollapseAnimation();
                }
            }
        }
    }

    /**
     * 打开红包
     */
    private class OpenTask implements Runnable {
        private final RedEnvelopeType type;
        private final OpenRedEnvelopeListener listener;

        public OpenTask(RedEnvelopeType type, OpenRedEnvelopeListener listener) {
            this.listener = listener;
            this.type = type;
        }

        /**
         * Every failure reaches the listener's onFailure on the main thread.
         */
        public void run() {
            try {
                // Cleared before the request, even if the open then fails.
                YolooStorage.getInstance(context).setOpenPending(false);

                RedEnvelopeResponse response = api.openRedEnvelope(this.type);
                if (response.getCode() == 0) {
                    // Both this object's balance and GameManager's are set from the same server
                    // value.
                    balance = response.getData().getBalance();
                    GameManager.getInstance().setBalance(response.getData().getBalance());

                    // The pending entry is read only for the first-open check; it is reset a few
                    // lines later regardless.
                    RedEnvelopeInfo info = GameManager.getInstance().pendingRedEnvelopes.get(this.type);
                    // A total of 1 marks the first envelope ever opened. The InGaming and Pass
                    // flags and every pending entry are reset, not only this type's. With no
                    // pending entry (none claimed in this process, or reset) this is skipped.
                    if (info != null && info.getTotalNo() != null && info.getTotalNo() == 1) {
                        GameManager.getInstance().redEnvelopeFlags.put(RedEnvelopeType.InGaming, false);
                        GameManager.getInstance().redEnvelopeFlags.put(RedEnvelopeType.Pass, false);
                        GameManager.getInstance().pendingRedEnvelopes.clear();

                        // 如果出现这个，说明可能是新用户的首次
                        YolooEvents.onFirstBonusOpen();
                    }

                    // This is the config stored by the last server claim for this type; with none
                    // in this process the event has no game level.
                    GameLevelConfig c = typeConfigs.get(this.type);
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("uid", GameManager.getInstance().getUid());
                    extra.put("game_level", c == null ? null : c.getGameLevel());
                    extra.put("amount", response.getData().getAmount());
                    extra.put("balance", response.getData().getBalance());
                    RedEnvelopeEvents.logOpen(extra);

                    // The pending entry is set to null rather than removed, so the next claim for
                    // this type finds no cache and goes to the server.
                    GameManager.getInstance().redEnvelopeFlags.put(this.type, false);
                    GameManager.getInstance().pendingRedEnvelopes.put(this.type, null);

                    // The same storage bookkeeping MultipleTask performs when doubling a still
                    // unopened envelope.
                    YolooStorage.getInstance(context).removePendingType(this.type.toString());
                    YolooStorage.getInstance(context).increaseOpenCount();
                    YolooStorage.getInstance(context).addOpenedType(this.type.toString());
                    YolooStorage.getInstance(context).setHasPending(false);
                    YolooStorage.getInstance(context).setRedEnvelopeChanged(true);

                    mainHandler.post(() -> this.onSuccessResponse(response));
                } else if (response.getCode() == -5) {
                    GameManager.getInstance().redEnvelopeFlags.put(this.type, false);
                    GameManager.getInstance().pendingRedEnvelopes.put(this.type, null);
                    GameLevelConfig c = typeConfigs.get(this.type);
                    if (c != null) {
                        claimMultipleRedEnvelope(this.type, Integer.parseInt(c.getGameLevel()), c.getRemark() + "_retry", new ClaimMultipleRedEnvelopeListener() {
                            @Override
                            public void onFailure(Exception e) {
                                mainHandler.post(() -> failWithResponse(response));
                            }

                            @Override
                            public void onSuccess(boolean result, int doubling, boolean claimed, int todayRemaining) {
                                mainHandler.post(() -> failWithOtherResponse(response));
                            }
                        });
                    } else {
                        mainHandler.post(() -> this.failWithResponse(response));
                    }
                } else {
                    // Any other non-zero code leaves all state untouched.
                    mainHandler.post(() -> this.failWithOtherResponse(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> failWithException(e));
            }
        }

        /**
         * Passes the server's amount, balance and record map straight through.
         */
        private void onSuccessResponse(RedEnvelopeResponse response) {
            this.listener.onSuccess(response.getData().getAmount(), response.getData().getBalance(), response.getData().getRecord());
        }

        private void failWithException(Exception ex) {
            this.listener.onFailure(ex);
        }

        private void failWithResponse(RedEnvelopeResponse response) {
            this.listener.onFailure(new RedEnvelopeException(response));
        }

        /**
         * Same result as failWithResponse; used for codes other than 0 and -5 and after a
         * successful -5 re-claim.
         */
        private void failWithOtherResponse(RedEnvelopeResponse response) {
            this.listener.onFailure(new RedEnvelopeException(response));
        }
    }

    /**
     * 翻倍相关
     */
    public interface MultipleRedEnvelopeListener {
        void onFailure(Exception exception);

        /**
         * Same callback shape as OpenRedEnvelopeListener, filled from the doubling response.
         */
        void onSuccess(Integer amount, Integer balance, Map<String, Integer> record);
    }

    /**
     * 打开红包相关
     */
    public interface OpenRedEnvelopeListener {
        void onFailure(Exception exception);

        void onSuccess(Integer amount, Integer balance, Map<String, Integer> record);
    }

    /**
     * 获取提现记录相关
     */
    public interface GetAllWithdrawalRecordsListener {
        void onFailure(Exception exception);

        void onSuccess(List<RedEnvelopeWithdrawalRecord> records);
    }

    /**
     * 申请提现相关
     */
    public interface ApplyForWithdrawalListener {
        void onFailure(Exception exception);

        void onSuccess(String description, String msg, Integer balance);
    }

    /**
     * Doubles a claimed envelope by sending the stored or given amount to the server, then clears
     * this type's pending state as an open would.
     */
    private class MultipleTask implements Runnable {
        private final Long amount;
        private final MultipleRedEnvelopeListener listener;
        private final RedEnvelopeType type;

        private MultipleTask(RedEnvelopeType type, Long amount, MultipleRedEnvelopeListener listener) {
            this.amount = amount;
            this.listener = listener;
            this.type = type;
        }

        public void run() {
            try {
                // A null amount fails with "No doubling red envelopes found" without contacting
                // the server.
                if (this.amount != null) {
                    // Only the amount is sent; the type is used only for local bookkeeping.
                    RedEnvelopeResponse response = api.multipleRedEnvelope(this.amount);
                    if (response.getCode() == 0) {
                        // A null type, possible through the explicit-amount overload, skips every
                        // per-type update.
                        if (this.type != null) {
                            Boolean unopened = GameManager.getInstance().redEnvelopeFlags.get(this.type);
                            // Storage counts the double as an open only while this type was still
                            // flagged unopened; otherwise only the maps below change.
                            if (unopened != null && unopened) {
                                YolooStorage.getInstance(context).removePendingType(this.type.toString());
                                YolooStorage.getInstance(context).increaseOpenCount();
                                YolooStorage.getInstance(context).addOpenedType(this.type.toString());
                                YolooStorage.getInstance(context).setHasPending(false);
                                YolooStorage.getInstance(context).setRedEnvelopeChanged(true);
                            }
                            // Set to false and null whether or not it was unopened, so a following
                            // claim fetches fresh from the server.
                            GameManager.getInstance().redEnvelopeFlags.put(this.type, false);
                            GameManager.getInstance().pendingRedEnvelopes.put(this.type, null);
                        }

                        Map<String, Object> extra = new HashMap<>();
                        extra.put("uid", GameManager.getInstance().getUid());
                        extra.put("amount", response.getData().getAmount());
                        extra.put("balance", response.getData().getBalance());
                        RedEnvelopeEvents.logMultiple(extra);

                        // Only GameManager's balance changes here; the balance field keeps its
                        // earlier value.
                        GameManager.getInstance().setBalance(response.getData().getBalance());
                        mainHandler.post(() -> this.onSuccessResponse(response));
                    } else {
                        mainHandler.post(() -> this.failWithResponse(response));
                    }
                } else {
                    mainHandler.post(() -> this.failNoDoublingFound());
                }
            } catch (Exception e) {
                mainHandler.post(() -> this.failWithException(e));
            }
        }

        private void failNoDoublingFound() {
            this.listener.onFailure(new RedEnvelopeException("No doubling red envelopes found"));
        }

        private void onSuccessResponse(RedEnvelopeResponse response) {
            this.listener.onSuccess(response.getData().getAmount(), response.getData().getBalance(), response.getData().getRecord());
        }

        private void failWithException(Exception ex) {
            this.listener.onFailure(ex);
        }

        private void failWithResponse(RedEnvelopeResponse response) {
            this.listener.onFailure(new RedEnvelopeException(response));
        }
    }

    /**
     * Sends a withdrawal request and reports the server's message, description and new balance.
     */
    class ApplyForWithdrawalTask implements Runnable {
        private String name;
        private String phone;
        private String account;
        private int amount;
        private ApplyForWithdrawalListener listener;

        ApplyForWithdrawalTask(String name, String phone, String account, int amount, ApplyForWithdrawalListener listener) {
            this.name = name;
            this.phone = phone;
            this.account = account;
            this.amount = amount;
            this.listener = listener;
        }

        public void run() {
            try {
                // Name, phone, account and amount go to the api unchanged; no checks are made
                // here.
                RedEnvelopeResponse response = api.applyForWithdrawal(this.name, this.phone, this.account, this.amount);
                if (response.getCode() == 0) {
                    mainHandler.post(() -> this.onSuccessResponse(response));
                } else {
                    mainHandler.post(() -> this.failWithResponse(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> this.failWithException(e));
            }
        }

        /**
         * Runs on the main thread, so unlike OpenTask the balances are updated there. A null
         * balance leaves both balances unchanged but is still passed to the listener.
         */
        private void onSuccessResponse(RedEnvelopeResponse response) {
            String message = response.getData().getMessage();
            String describe = response.getData().getDescribe();
            Integer balance = response.getData().getBalance();
            if (balance != null) {
                RedEnvelopeTools.this.balance = balance;
                GameManager.getInstance().setBalance(response.getData().getBalance());
            }

            // Description first, then message, matching the listener's parameter order.
            this.listener.onSuccess(describe, message, balance);
        }

        private void failWithException(Exception exception) {
            this.listener.onFailure(exception);
        }

        private void failWithResponse(RedEnvelopeResponse response) {
            this.listener.onFailure(new RedEnvelopeException(response));
        }
    }

    /**
     * Fetches the withdrawal history and converts each server item into a
     * RedEnvelopeWithdrawalRecord.
     */
    class GetWithdrawalRecordsTask implements Runnable {
        private final GetAllWithdrawalRecordsListener listener;

        GetWithdrawalRecordsTask(GetAllWithdrawalRecordsListener listener) {
            this.listener = listener;
        }

        public void run() {
            try {
                RedEnvelopeResponse response = api.getWithdrawalRecords();
                if (response.getCode() == 0) {
                    ArrayList<RedEnvelopeWithdrawalRecord> records = new ArrayList<>();
                    // Keeps the server's order; each item's numeric status is turned into a Status
                    // through fromInt.
                    for (WithdrawalRecordItem item : response.getData().getWithdrawalRecords()) {
                        RedEnvelopeWithdrawalRecord record = new RedEnvelopeWithdrawalRecord(item.getOrderId(), item.getAmount(), item.getTimestamp(), RedEnvelopeWithdrawalRecord.Status.fromInt(item.getStatus()), item.getDescribe(), item.getStatusUpdateTimestamp());
                        records.add(record);
                    }
                    // The list is built on the worker thread and handed over whole to the main
                    // thread.
                    mainHandler.post(() -> this.deliverRecords(records));
                } else {
                    mainHandler.post(() -> this.failWithResponse(response));
                }
            } catch (Exception e) {
                mainHandler.post(() -> this.failWithException(e));
            }
        }

        private void failWithResponse(RedEnvelopeResponse response) {
            this.listener.onFailure(new RedEnvelopeException(response));
        }

        private void failWithException(Exception exception) {
            this.listener.onFailure(exception);
        }

        private void deliverRecords(ArrayList<RedEnvelopeWithdrawalRecord> records) {
            this.listener.onSuccess(records);
        }
    }
}
