/*
 * Connects game-side calls to a gaming SDK: analytics and ad events, level progress, vibration,
 * and a red-envelope reward flow that covers login, claiming, opening, doubling, balance and
 * withdrawal. Callers get the one instance from getInstance and call its methods. Most
 * red-envelope methods fetch RedEnvelopeTools or Toolbox again on each call, using
 * UnityPlayerActivity.m_instace's application context, so that static must be set before they run.
 * Asynchronous SDK listeners are forwarded to the app's own listener interfaces, sometimes
 * dropping values or packing them into delimited strings. The only state the flows share is the
 * default level and description that openRedEnvelope uses when it has to claim before opening.
 */
package com.lorrilia.smash;

import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.lorrilia.smash.redenvelope.AppDoubleRedEnvelopeListener;
import com.lorrilia.smash.redenvelope.ApplyForWithdrawalListener;
import com.lorrilia.smash.redenvelope.ClaimMultipleRedEnvelopeListener;
import com.lorrilia.smash.redenvelope.ClaimRedEnvelopeDelListener;
import com.lorrilia.smash.redenvelope.GetAllWithdrawalRecordsListener;
import com.lorrilia.smash.redenvelope.LoginListener;
import com.lorrilia.smash.redenvelope.OpenRedEnvelopeListener;
import com.milefen.gaming.GameSDK;
import com.milefen.gaming.YolooConfig;
import com.milefen.gaming.YolooEvents;
import com.milefen.gaming.toolbox.RedEnvelopeConfig;
import com.milefen.gaming.toolbox.RedEnvelopeEvents;
import com.milefen.gaming.toolbox.RedEnvelopeException;
import com.milefen.gaming.toolbox.RedEnvelopeTools;
import com.milefen.gaming.toolbox.RedEnvelopeType;
import com.milefen.gaming.toolbox.RedEnvelopeWithdrawalRecord;
import com.milefen.gaming.toolbox.Toolbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class RedEnvelopeHelper {
     /**
      * Holds the single instance returned by getInstance; it is created on the first call and
      * reused on every later call.
      */
     private static RedEnvelopeHelper mRedEnvelopeHelper;
     private String appid = "default";
    private String appKey = "YOUR_APP_KEY";
    /**
     * Log tag used by every Log call in this class except the withdrawal amount log in
     * applyForWithdrawal, which uses its own tag.
     */
    private String TAG="红包";
    /**
     * Level and description sent with the fallback claim in openRedEnvelope; no method here
     * assigns them, so that claim always uses level 1 and the empty description.
     */
    private int mlevel = 1;
    private String mdesc = "";


    public static RedEnvelopeHelper getInstance() {
        if (mRedEnvelopeHelper == null) {
            mRedEnvelopeHelper = new RedEnvelopeHelper();
        }
        return mRedEnvelopeHelper;


    }


    /**
     * Each SetVibrator overload fetches the service again from the current Unity activity and
     * stores it here before vibrating.
     */
    Vibrator vibrator = null;
    public void SetVibrator(long[] pattern) {
         // The repeat index -1 makes the pattern play once instead of looping; entries alternate
         // wait and vibrate durations in milliseconds, so {0, 200} vibrates for 200 ms at once.
         vibrator = (Vibrator)UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern,-1);
    }

    public void SetVibrator(long time) {
        vibrator = (Vibrator)UnityPlayer.currentActivity.getSystemService(UnityPlayer.currentActivity.VIBRATOR_SERVICE);
        // Vibrates once for the given number of milliseconds, so 500 gives half a second.
        vibrator.vibrate(time);
    }
    public String GetNumber(){
        // Returns the same fixed text on every call, whatever the SDK state.
        return "150";

    }

    public boolean IsClean(){
        // Returns true on every call without checking anything.
        return true;
    }


    // onEvent
    public void OnEvent(String name) {
        YolooEvents.onEvent(name);
    }

    public void OnEvent(String name,String Value ) {
        // The parameter map holds one entry whose key is the event name itself, so
        // OnEvent("share", "menu") sends event share with {share=menu}.
        Map<String, Object> parms = new HashMap<>();
        parms.put(name, Value);
        YolooEvents.onEvent(name, parms);
    }


    //激励广告展示，adposition为1时是开红包广告，否则为翻倍广告
    public void OnEventStart(int adposition) {
        // Any value other than 1, such as 0 or 2, is reported as the double placement.
        if (adposition == 1) {
                YolooEvents.onRewardedAdImpression("open");
            } else {
                YolooEvents.onRewardedAdImpression("double");
            }
    }

    //激励广告奖励，adposition为1时是开红包广告，否则为翻倍广告
    public void OnEventFinish(int adposition) {
        // Uses the same mapping as OnEventStart, so a start and a finish with the same adposition
        // report the same placement label.
        if (adposition == 1) {
                YolooEvents.onRewardedAdReward("open");
            } else {
                YolooEvents.onRewardedAdReward("double");
            }
    }


    //插屏广告展示
    public void OnEventInterstitialAd() {
         // Besides the interstitial impression, this also reports the red-envelope open page as
         // shown, the same event that OnEventRedPacket(1) sends.
         YolooEvents.onInterstitialAdImpression("使用位置");
         RedEnvelopeEvents.onOpenPageShown();
    }



    //红包页面事件：1 红包页面展示，2 红包页面点击，3 翻倍页面展示，4 翻倍页面点击
    public void OnEventRedPacket(int redpacket) {
        // Codes outside 1 to 4 send nothing.
        if (redpacket == 1) {
             RedEnvelopeEvents.onOpenPageShown();
            }
        else if (redpacket==2) {
             RedEnvelopeEvents.onOpenPageClicked();
            }
        else if (redpacket==3) {
            RedEnvelopeEvents.onDoublePageShown();//红包的翻倍页面展示
            }
        else if (redpacket==4) {
            RedEnvelopeEvents.onDoublePageClicked();//红包的翻倍页面点击

            }
        }

    //1 红包展示，2 激励广告展示，3 激励广告奖励；最后都上报同名事件
    public  void  OnEventNomalRedPacket(String name,int redpacket){
        // A code outside 1 to 3, such as 5, skips all three branches and sends only the plain
        // event at the end.
        if (redpacket==1){
            RedEnvelopeEvents.bonusShown(name);
        }
        else if (redpacket==2){
            YolooEvents.onRewardedAdImpression(name);
        }
        else if (redpacket==3){
            YolooEvents.onRewardedAdReward(name);
        }
        // Runs for every code, so codes 1 to 3 each produce two events.
        OnEvent(name);
    }
    //进入启动loading页
    public  void  OnEventGoLoading(){
        YolooEvents.enterLaunchLoading();
    }
    //进入游戏
    public  void  OnEventGoGameing(){
          YolooEvents.enterGame();
    }
    //首次奖励页面展示
    public  void  OnEventGetMoney(){
        YolooEvents.onFirstBonusSceneShown();
    }

    //关卡事件：开始、通过、失败
    public void startLevel(int level) {
        YolooEvents.onLevelStart(level);
    }

    public void finishLevel(int level) {
        YolooEvents.onLevelPassed(level);
    }

    public void failLevel(int level) {
        YolooEvents.onLevelFailed(level);
    }

    public void InitRed(){

        // Initialization uses the application object held in UntiyApplication.m_UntiyApplication;
        // completion only writes a log line and does not notify the caller.
        GameSDK.initialize(UntiyApplication.m_UntiyApplication, new GameSDK.InitializeListener() {
            @Override
            public void onFinished() {
                Log.e(TAG,"StudioSDK初始化成功: ");

            }
        });

    }

    public boolean IsInterstitial() {

        // Passes null to the SDK check and returns its answer directly.
        return   GameSDK.canShowInterstitial(null);

    }



    //红包登录
    public void login(LoginListener loginListener) {
        // On success the login result is reshaped into one packed string, which the app listener
        // receives along with the raw values.
        Toolbox.getInstance(UnityPlayerActivity.m_instace.getApplicationContext()).login(new Toolbox.LoginListener() {
            @Override
            public void onSuccess(boolean isNewAccount, int level, RedEnvelopeConfig config) {
                 //Studio红包登录成功
                Log.e(TAG,"Studio红包登录成功: " );

                Map<String, Object> map = config.getAll();
                List list1 = new ArrayList();
                List list2 = new ArrayList();
                // When P1 or P2 is missing or is not a List, the fixed fallback lists below are
                // used instead.
                if (map.get("P1") instanceof List) {
                    list1 = (List) map.get("P1");
                    Log.e(TAG,"P1: " + list1);
                } else {
                    list1.add(40);
                    list1.add(70);
                    list1.add(100);
                }
                if (map.get("P2") instanceof List) {
                    list2 = (List) map.get("P2");
                    Log.e(TAG,"P2: " + list2);
                } else {
                    list2.add(90);
                    list2.add(95);
                    list2.add(100);
                }

                 // The layout is P1 values # P2 values # max_give_up_times (default 3) # switch
                 // (default 1); with both fallback lists and no config overrides this gives "40,
                 // 70, 100#90, 95, 100#3#1".
                 String ret = list1.toString().replace("[", "").replace("]", "") + "#" + list2.toString().replace("[", "").replace("]", "") + "#" + config.getInt("max_give_up_times", 3) + "#" + config.getInt("switch", 1);
                 //不能包含逗号
                 ret = ret.replace(",", "*").replace(".0", "");
                 Log.e(TAG,"初始化登录: " + ret);
                // The listener gets the new-account flag, level and config as received, plus the
                // packed string.
                loginListener.onSuccess(isNewAccount, level, config, ret);
            }
            @Override
            public void onFailure(Exception exception) {
                 Log.e(TAG, "onFailure:studio红包登录失败" +exception );
                // Login failures pass the SDK's exception through unchanged.
                loginListener.onFailure(exception);
            }
        });
    }

    //2 对应过关红包，其余为游戏中红包
    public RedEnvelopeType getRedEnvelopeType(int type){
        // For example, 1, 0 and 3 all give InGaming; only 2 gives Pass.
        switch (type){

            case 1:
                return RedEnvelopeType.InGaming;
            case 2:
                return RedEnvelopeType.Pass;
            default:
                return RedEnvelopeType.InGaming;
        }

    }

    public boolean YolooConfigGetBoolean(String key,boolean Value){
        return YolooConfig.getBoolean(key,Value);

    }

    //具体领取什么类型的红包
   public void claimRedEnvelope( final RedEnvelopeType type,
                                  final int level,
                                  final String desc,
                                 final ClaimRedEnvelopeDelListener listener
   ){
       RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());
       // When the tools are disabled, neither listener method is called, so the caller gets no
       // reply in that case.
       if (redEnvelopeTools.isEnabled()){
           redEnvelopeTools.claimRedEnvelope(type, level, desc, new RedEnvelopeTools.ClaimRedEnvelopeListener() {
               @Override
               public void onSuccess(boolean isSuccess, boolean isRefresh, int todayRemaining) {

                 // The SDK's todayRemaining is not passed on.
                 listener.onSuccess(isSuccess,isRefresh);


               }

               @Override
               public void onFailure(Exception exception) {

                   listener.onFailure(exception);
                   Log.e(TAG, "红包领取失败" +exception);
               }
           });
       }
   }


   //多个红包的领取
    public void claimMultipleRedEnvelope( final RedEnvelopeType redEnvelopeType,
                                          final int level,
                                          final String desc,
                                          final ClaimMultipleRedEnvelopeListener listener ) {
        RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());
        // As in claimRedEnvelope, disabled tools produce no callback at all.
        if (redEnvelopeTools.isEnabled()){
            redEnvelopeTools.claimMultipleRedEnvelope(redEnvelopeType, level, desc, new RedEnvelopeTools.ClaimMultipleRedEnvelopeListener() {

                @Override
                public void onSuccess(boolean isSuccess, int number, boolean isRefresh, int todayRemaining) {
                    // An unsuccessful claim is passed on too, with isSuccess false.
                    if (isSuccess){
                        listener.onSuccess(isSuccess, number, isRefresh, todayRemaining);
                        // This log line queries hasUnopenedRedEnvelope twice more, and each of
                        // those calls writes its own log line.
                        Log.e(TAG, "领取红包成功" +"+redEnvelopeType"+String.valueOf(redEnvelopeType)+"   ===" +number+"===iSFirst="+hasUnopenedRedEnvelope(redEnvelopeType)+"isFirst="+isRefresh);
                         Log.e(TAG, "A领取红包成功" +"A"+hasUnopenedRedEnvelope(redEnvelopeType));
                    }
                    else {
                        Log.e(TAG, "领取红包失败" +"000" +"+redEnvelopeType"+String.valueOf(redEnvelopeType)+"   ===" + todayRemaining +"=====iSFirst="+isRefresh);
                        listener.onSuccess(isSuccess, number, isRefresh, todayRemaining);

                    }

                }

                @Override
                public void onFailure(Exception exception) {
                    Log.e(TAG, "领取红包失败" +"111" +"+redEnvelopeType"+exception);
                    listener.onFailure(exception);
                }
            });
        }
    }

   public boolean hasUnopenedRedEnvelope(RedEnvelopeType redEnvelopeType){
        //还有没有该类型的红包去领取
       RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());
       Log.e(TAG, "hasUnopenedRedEnvelope: "+"redEnvelopeType"+ redEnvelopeType);
      // Every call logs the type before asking the SDK.
      return   redEnvelopeTools.hasUnopenedRedEnvelope(redEnvelopeType);
   };




    public boolean isEnabled(){
       RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());
       // The SDK is asked twice, once for the log line and once for the returned value.
       Log.e(TAG, "红包功能" + redEnvelopeTools.isEnabled());
        return redEnvelopeTools.isEnabled();
    }


           //打开红包，没有未打开的红包时先领取再打开
    public void openRedEnvelope( RedEnvelopeType redEnvelopeType,
                                   final OpenRedEnvelopeListener listener
    ) {
       final RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());
       // The else branch covers two cases: the tools are disabled, or no unopened envelope of this
       // type exists.
       if (redEnvelopeTools.isEnabled() && redEnvelopeTools.hasUnopenedRedEnvelope(redEnvelopeType)) {
               redEnvelopeTools.openRedEnvelope(redEnvelopeType, new RedEnvelopeTools.OpenRedEnvelopeListener() {
                   @Override
                   public void onSuccess(Integer amount, Integer balance, Map<String, Integer> extra) {
                       // The extra map from the SDK is dropped; only amount and balance reach the
                       // caller.
                       listener.onSuccess(amount, balance);

                       Log.e(TAG, "红包amount: " + amount + "红包余额:" + balance);

                   }

                   @Override
                   public void onFailure(Exception exception) {
                       Log.e(TAG, "调用打开红包接口失败: " + exception);
                       listener.onFailure(exception);

                   }
               });


           } else {

               // Claims with mlevel and mdesc, then opens inside the claim's success callback, so
               // the open starts only after the claim has answered.
               redEnvelopeTools.claimMultipleRedEnvelope(redEnvelopeType, mlevel, mdesc, new RedEnvelopeTools.ClaimMultipleRedEnvelopeListener() {

                   @Override
                   public void onSuccess(boolean isSuccess, int number, boolean isRefresh, int todayRemaining) {

                       // The open runs whatever isSuccess and number report; only the claim's
                       // onFailure stops it.
                       redEnvelopeTools.openRedEnvelope(redEnvelopeType, new RedEnvelopeTools.OpenRedEnvelopeListener() {
                           @Override
                           public void onSuccess(Integer amount, Integer balance, Map<String, Integer> extra) {
                               listener.onSuccess(amount, balance);

                           }

                           @Override
                           public void onFailure(Exception exception) {
                               Log.e(TAG, "调用打开红包接口失败:" + exception);
                               listener.onFailure(exception);

                           }
                       });

                   }
                   @Override
                   public void onFailure(Exception exception) {
                       Log.w(TAG, "onFailure: " + exception);
                       listener.onFailure(exception);
                   }
               });


           }
   }
        //红包翻倍
   public void openRedEnvelopeDouble(RedEnvelopeType redEnvelopeType,final AppDoubleRedEnvelopeListener listener

   ){
       RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());
       // Unlike the claim, open, withdrawal and record methods, this calls the SDK without
       // checking isEnabled first; the extra map is dropped here as well.
       redEnvelopeTools.multipleRedEnvelope(redEnvelopeType, new RedEnvelopeTools.MultipleRedEnvelopeListener() {
           @Override
           public void onSuccess(Integer amount, Integer balance, Map<String, Integer> extra) {
               listener.onSuccess(amount, balance);

           }

           @Override
           public void onFailure(Exception exception) {
               listener.onFailure(exception);
           }
       });
   }


    //获取余额
    public int getAccountBalance(){
      // Reads the balance from Toolbox rather than RedEnvelopeTools and returns it synchronously.
      return   Toolbox.getInstance(UnityPlayerActivity.m_instace.getApplicationContext()).getAccountBalance();

   };
    //申请提现
    public void applyForWithdrawal(String name,
                                     String account,
                                     String phoneNumber,
                                   int AmountToWithdraw,
                                     ApplyForWithdrawalListener listener

    ){
         RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());

        // The balance check uses W1 from the config, with AmountToWithdraw as the fallback. The
        // request sends AmountToWithdraw. For example, with W1 = 30 and a balance of 20, the
        // listener's onFailure is called and nothing is sent.
        int withdrawAmount = redEnvelopeTools.getConfig().getInt("W1", AmountToWithdraw);
         Log.i("提现", "applyForWithdrawal: " + withdrawAmount);


        // When the tools are disabled, the method returns without calling either listener method,
        // and no balance check happens.
        if (redEnvelopeTools.isEnabled()) {
        if (Toolbox.getInstance(UnityPlayerActivity.m_instace.getApplicationContext()).getAccountBalance() < withdrawAmount
                ) {

            // 余额不足时不提现
            listener.onFailure(new RedEnvelopeException("balance below " + withdrawAmount));
            return;

        }

        // The SDK receives the phone number before the account, the reverse of this method's
        // parameter order.
        redEnvelopeTools.applyForWithdrawal(name, phoneNumber, account, AmountToWithdraw, new RedEnvelopeTools.ApplyForWithdrawalListener() {
            @Override
            public void onSuccess(String description, String msg, Integer balance) {
                listener.onSuccess(description,msg,balance);
            }

            @Override
            public void onFailure(Exception exception) {
                listener.onFailure(exception);
            }
        });}

    }
  //获取提现信息
    public void getAllWithdrawalRecords( GetAllWithdrawalRecordsListener listener

    ){
       RedEnvelopeTools redEnvelopeTools = RedEnvelopeTools.getInstance(UnityPlayerActivity.m_instace.getApplicationContext());

        // As with the claim methods, disabled tools produce no callback.
        if (redEnvelopeTools.isEnabled()) {
        redEnvelopeTools.getAllWithdrawalRecords( new RedEnvelopeTools.GetAllWithdrawalRecordsListener() {
            @Override
            public void onSuccess(List<RedEnvelopeWithdrawalRecord> list) {
                // Records are packed as orderId*timestamp*amount and joined with &, so two records
                // give "A1*T1*5&A2*T2*10" and an empty list gives an empty string.
                StringBuilder str = new StringBuilder();
                for(int i = 0;i<list.size();i++){
                    str.append(list.get(i).getOrderId()).append("*").append(list.get(i).getTimestamp()).append("*").append(list.get(i).getAmount());
                    // The separator is skipped after the last record, so the string never starts
                    // or ends with &.
                    if(i < list.size()-1){
                        str.append("&");
                    }

                }
             listener.onSuccess(str.toString());

            }

            @Override
            public void onFailure(Exception exception) {
                listener.onFailure(exception);
            }
        });
        }


    }
}
