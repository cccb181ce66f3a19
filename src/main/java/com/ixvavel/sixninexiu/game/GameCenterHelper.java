/*
 * Launches games from a catalogue of entries, each a native app, a web page or an in-app feature,
 * chosen by the entry's game_type. loadVersionList fetches the catalogue and keeps it in the
 * static versionList and in the "GAMEVERSION" preferences. initSperateVersionList then splits it
 * into room and discovery lists sorted by show_sort. onClick is the entry point: it checks login
 * and wealth level, then routes to startDZPKGame, startThirdH5, startGame or a named room. Native
 * launches first pass isPluginApkInstalled, which may show an install or update dialog instead,
 * then fetch a game token through one of two authorize calls whose callback starts the game; all
 * state is static and shared by every caller.
 */
package com.ixvavel.sixninexiu.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.common.net.ServerAddress;
import com.ixvavel.sixninexiu.broadcast.Broadcaster;
import com.ixvavel.sixninexiu.broadcast.MessageBus;
import com.ixvavel.sixninexiu.activity.AdvertiseActivity;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VersionResultInfo;
import com.ixvavel.sixninexiu.common.analytics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.ToastUtil;
import com.ixvavel.sixninexiu.common.util.CommonUtils;
import com.ixvavel.sixninexiu.login.LoginActivity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Every member is static, so the catalogue caches and the isUpdate flag are shared process-wide
 * rather than held per instance.
 */
public class GameCenterHelper {
    /**
     * The full catalogue as last parsed from the network or from preferences; each successful load
     * replaces it rather than merging into it.
     */
    private static List<Version> versionList = new ArrayList<Version>();
    /**
     * Entries shown inside rooms; only initSperateVersionList fills it, and it clears the list
     * first.
     */
    private static List<Version> roomVersionList = new ArrayList<Version>();
    /**
     * Entries shown on the discovery screen, rebuilt together with roomVersionList.
     */
    private static List<Version> discoveryVersionList = new ArrayList<Version>();
    /**
     * Opened lazily by getVersionListData or setVersionGameSpf; its key "versionGame" holds the
     * raw JSON of the last good catalogue reply.
     */
    public static SharedPreferences versionGameSpf;
    /**
     * True only when the server's last code-200 reply held an empty list; getVersionListData then
     * skips refetching. It starts false, so the first empty read starts a load.
     */
    private static boolean mResResultNull;

    /**
     * Called only after a code-200 load, once the split lists are rebuilt and the JSON is saved.
     */
    public interface OnLoadVersionCallBack {
        void onLoadSuccess();

    }

    /**
     * Receives a game token; thirdGameAuthorize may call it with a cached token before any network
     * reply arrives.
     */
    public interface GetTokenCallBack {
        void getTokenSuccess(String token);
    }

    /**
     * Set once the user cancels a non-forced update. From then on installApk returns at once and
     * isPluginApkInstalled treats an outdated install as launchable, since nothing here clears it.
     */
    private static boolean isUpdate;

    /**
     * A null version is logged and ignored, and the install check may stop the launch. With no
     * user, the login screen opens and the game does not start afterwards. The name "德州扑克" goes
     * through DZPKGameAuthorize and the four-argument enterGame. Every other game goes through
     * thirdGameAuthorize against genToken and the rid variant. installPattern is only passed on to
     * the install dialog and then to UpdateService.
     */
    public static void startDZPKGame(Context context, final Version version, int installPattern, final RoomInfo roomInfo ) {
        if (null == version) {
            Log.i("GameCenterHelper", "version 为空");
            return;
        }
//        功能描述:检测是否安装，安装则进行下一步，否则不进行下一步
        if (!isPluginApkInstalled(context, version, installPattern)) return;

        // Not logged in: only LoginActivity is started; nothing resumes the launch after login.
        if (null == ZalvoTiaApplication.currentUser) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            // Exact name match picks which token endpoint and which launch extras the game
            // receives.
            if (TextUtils.equals(version.getGame_name(), "德州扑克")) {
//                    先进行授权
                DZPKGameAuthorize(context, version.getGameId(), new GetTokenCallBack() {
                    @Override
                    public void getTokenSuccess(String token) {
//                        启动游戏
                        enterGame(ZalvoTiaApplication.currentUser.getToken(), token, context, version);
                    }
                });
            } else {
                //先进行授权
                thirdGameAuthorize(context, version.getGameId(), "https://api.gameplatform.example/game/common/genToken", new GetTokenCallBack() {
                    @Override
                    public void getTokenSuccess(String token) {
                        // With no room, rid 0 is sent to the game.
                        int rid = 0;
                        if (roomInfo != null) {
                            rid = roomInfo.getRid();
                        }
                        enterGame(ZalvoTiaApplication.currentUser.getToken(), token, context, version,rid);
                    }

                });
            }
        }

    }

    /**
     * 功能描述:启动其它APP
     */
    private static void enterGame(String token, String access_token, Context context, Version versionItem) {
        // Starts an explicit component built from the entry's package and launch activity. The
        // extras carry the app session token (userToken), the game token (token) and gameId.
        final ComponentName componentName = new ComponentName(versionItem.getPackage_name(), versionItem.getLaunch_activity_name());
        final Intent intent = new Intent();
        intent.putExtra("userToken", token);
        intent.putExtra("token", access_token);
        intent.putExtra("gameId", versionItem.getGameId());
        intent.setComponent(componentName);
        // NEW_TASK puts the external game in its own task and lets a non-Activity context start
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 功能描述:启动其它APP
     */
    private static void enterGame(String token, String access_token, Context context, Version versionItem, int rid) {
        // Logs event 90114 and shows the waiting toast before the external app takes over.
        StatisticsUtil.onEvent(context, "90114");
        ToastUtil.showToast(ZalvoTiaApplication.appContext, "正在启动游戏，请稍等...");
        final Intent intent = new Intent();
        intent.setComponent(new ComponentName(versionItem.getPackage_name(), versionItem.getLaunch_activity_name()));
        // ACTION_MAIN together with the explicit component targets the game's launch activity.
        intent.setAction(Intent.ACTION_MAIN);
        // A single-quoted JSON-like string is built by plain concatenation. For example, uid 42,
        // token abc, gameId 7 and rid 0 give
        // {'openid':'42','session':'abc','gameid':'7','rid':'0'}.
        intent.putExtra("login", "{'openid':'" + ZalvoTiaApplication.currentUser.getUid()
                        + "','session':'" + access_token + "','gameid':'" + versionItem.getGameId()
                        + "','rid':'" + rid + "'}"
        );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    /*******************************************************************************
     * 功能描述:判断是否安装
     */
    public static boolean isPluginApkInstalled(Context context, Version version, int installPattern) {
        int versionCode = 0;
        if (version != null) {
            versionCode = version.getVersion_code();
        }
        // The local path is derived from the download URL, so a file already saved for this URL is
        // found here.
        String savePath = GameFileUtil.getApkLocalPath(version.getApp_download_url());
        File downloadApk = new File(savePath);
        // GameFileUtil.doType compares the installed package with the catalogue's version_code and
        // yields INSTALLED, UNINSTALLED or INSTALLED_UPDATE.
        int type = GameFileUtil.doType(context.getPackageManager(), version.getPackage_name(), versionCode);
        // The order of checks matters. An up-to-date install wins first. Next, a finished download
        // (isApkDownload set and the file over 10000 bytes) goes straight to the system installer
        // with no dialog. Then a missing or outdated package prompts only while no download runs.
        // Otherwise a running download only shows a toast.
        if (type == GameFileUtil.INSTALLED) {
            // 是否安装
            return true;
        } else if (GameFileUtil.isApkDownload && downloadApk != null && downloadApk.exists() && downloadApk.length() > 10000) {
            // 是否已经下载
            UpdateService.installApk(context, downloadApk);
            // False because the install is still pending; the user taps again after installing.
            return false;
        } else if (type == GameFileUtil.UNINSTALLED && !UpdateService.isDownloading) {
            //未安装
            installApk(context, version, context.getString(R.string.dialog_title_install, version.getGame_name()), false, installPattern);
            return false;
        } else if (type == GameFileUtil.INSTALLED_UPDATE && !UpdateService.isDownloading) {
//            需要更新
            installApk(context, version, context.getString(R.string.dialog_title_update), true, installPattern);
            // isUpdate is read after installApk returns. On the first update prompt it is still
            // false, so the method returns false. Only after an earlier cancel of an optional
            // update does the old install launch directly.
            if (isUpdate) {
                return true;
            }
            return false;
        } else if (UpdateService.isDownloading) {
            Toast.makeText(context, "正在下载中，请稍等", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Any other state, such as an unknown doType result, does not launch.
            return false;
        }
    }

    /**
     * 功能描述:提示安装Apk
     */
    public static void installApk(final Context context, final Version version, String downloadTips, final boolean isUpdateApk, final int installPattern) {
        // Returns once an optional update has been declined; the flag is global, so install
        // prompts for other games are skipped too.
        if (isUpdate) {
            return;
        }
        StatisticsUtil.onEvent(context, "90112");
        // Clears the flag so isPluginApkInstalled skips its finished-download branch until the
        // flag is set again.
        GameFileUtil.isApkDownload = false;
        // context must be an Activity or the cast fails. A 1080 px wide screen gives a dialog 810
        // px wide.
        int screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create();
        // The dialog is shown first, then its window is resized and its content replaced with the
        // inflated layout.
        dialog.show();
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        params.width = screenWidth * 3 / 4;
        window.setAttributes(params);
        View view = LayoutInflater.from(context).inflate(R.layout.ns_checkupdate_util, null);
        window.setContentView(view);

        // For updates, the server's version_info text replaces the generic tip when it is not
        // empty.
        if (isUpdateApk && !TextUtils.isEmpty(version.getVersion_info())) {
            downloadTips = version.getVersion_info();
        }
        LinearLayout ll_updata_content = (LinearLayout) view.findViewById(R.id.ll_updata_content);
        // The content box is fixed at 250 by 180 dp, converted for the current density.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(CommonUtils.dpToPxChecked(ZalvoTiaApplication.appContext, 250), CommonUtils.dpToPxChecked(ZalvoTiaApplication.appContext, 180));
        ll_updata_content.setLayoutParams(params1);

        ((TextView) view.findViewById(R.id.title)).setText(version.getGame_name());
        TextView update_content = (TextView) view.findViewById(R.id.update_content);

        // The version row and the ignore option of the shared layout are hidden for game prompts.
        view.findViewById(R.id.rl_version).setVisibility(View.GONE);
        view.findViewById(R.id.ll_ignore_view).setVisibility(View.GONE);
        update_content.setText(downloadTips);

        TextView update = (TextView) view.findViewById(R.id.update);
        update.setText(R.string.dialog_positive);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        cancel.setText(R.string.dialog_negative);
        // Confirm logs event 90113 and starts UpdateService with the name, download URL and
        // installPattern, then closes the dialog.
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsUtil.onEvent(context, "90113");
                Intent intent = new Intent(context, UpdateService.class);
                if (version != null) {
                    intent.putExtra("KeyGameName", version.getGame_name());
                    intent.putExtra("KeyDownUrl", version.getApp_download_url());
                    intent.putExtra("installpattern", installPattern);
                    context.startService(intent);
                } else {
                    Toast.makeText(context, "请检查当前网络是否畅通，", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only cancelling an update whose is_force_update is 0 sets isUpdate. Cancelling
                // an install or a forced update changes nothing, so the prompt returns on the next
                // tap.
                if (isUpdateApk) {
                    if (version.getIs_force_update() == 0) {
                        isUpdate = true;
                    }
                }
                dialog.dismiss();
            }
        });

    }


    /**
     * With a cached token for this user and gameId, the callback runs at once and the dialog
     * closes. The request still goes out to refresh the cache, but its reply does not call the
     * callback again. Without a cached token, the callback runs only on a code-200 reply.
     */
    public static void thirdGameAuthorize(final Context context, final String gameId, String url, final GetTokenCallBack callBack) {
        final Dialog mDialog;
        // With no user, it returns without a dialog or a callback.
        if (null == ZalvoTiaApplication.currentUser) {
            return;
        }
        // The loading dialog needs an Activity context because of the cast.
        mDialog = CommonUtils.createLoadingDialog((Activity) context, "加载游戏中……", true);
        mDialog.show();
        // The cache is keyed by the user's uid and the gameId, so each user keeps separate tokens
        // per game.
        final String localGMToken = MySharedPrefs.read(context, ZalvoTiaApplication.currentUser.getUid() + "", gameId);
        if(!TextUtils.isEmpty(localGMToken)){
//        本地已有token时先行回调
            callBack.getTokenSuccess(localGMToken);
            if (null != mDialog) {
                mDialog.dismiss();
            }
        }

        // A fresh client is built for each call, using ports 80 and 443.
        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        final NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("game_id", gameId);
        requestParams.put("os", "android");
        // The user's session token is appended to the resolved URL; game_id and os travel as
        // request parameters.
        asyncHttpClient.get(ServerAddress.url(url) + "?token=" + ZalvoTiaApplication.currentUser.getToken(), requestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                // The dialog may already be closed by the cached-token path, hence the isShowing
                // check. Every kind of failure shows the same timeout toast.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                CommonUtils.showCustomToast("服务器连接超时");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {
                if (null != responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optInt returns 0 for a missing code, which falls into the failure toast.
                        if (jsonObject.optInt("code") == 200) {
                            // getJSONObject and getString throw when data or token is missing; the
                            // catch below swallows that, so no callback runs.
                            JSONObject gameAuthToken = jsonObject.getJSONObject("data");
                            String token = gameAuthToken.getString("token");
                            // The token is stored only when it differs. With cached "a" and server
                            // "b", "b" is saved but this launch already used "a".
                            if(!TextUtils.equals(localGMToken,token)){
//                                如果保存的和接口返回的不一致，以接口为准进行重新更新
                                MySharedPrefs.write(context, ZalvoTiaApplication.currentUser.getUid() + "", gameId, token);
                                Log.i("GameCenterHelper","获取游戏数据，保存到本地");
                            }

                            if(TextUtils.isEmpty(localGMToken)){
//                        本地没有token时使用接口返回的token
                                callBack.getTokenSuccess(token);
                            }
                        } else {
                            CommonUtils.showCustomToast("获取游戏token失败" + " code=" + jsonObject.optInt("code"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The finally block closes the dialog on every path that reached the try.
                        if (null != mDialog && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                }
            }
        });
    }


    /**
     * 功能描述:德州游戏授权
     */
    public static void DZPKGameAuthorize(final Context context, String gameId, final GetTokenCallBack callBack) {
        // Unlike thirdGameAuthorize there is no local cache, so every launch waits for
        // createToken.
        final Dialog mDialog;
        if (null == ZalvoTiaApplication.currentUser) {
            return;
        }
        final AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
        final NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("game_id", gameId);
        requestParams.put("os", "android");
        // The dialog is created before the request and shown in onStart when the request begins.
        mDialog = CommonUtils.createLoadingDialog((Activity) context, "加载游戏中……", true);
        asyncHttpClient.get(ServerAddress.url("https://api.gameplatform.example/game/gameEnter/createToken") + "?token=" + ZalvoTiaApplication.currentUser.getToken(), requestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                mDialog.show();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                CommonUtils.showCustomToast("服务器连接超时");
            }

            @Override
            public void onSuccess(int i, Header[] headers, String responseString) {

                // The dialog is dismissed before parsing, so a parse error cannot leave it open.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

                if (null != responseString) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        if (jsonObject.optInt("code") == 200) {
                            // optString gives "" when data is missing, and the callback is still
                            // called with that value.
                            String access_token = jsonObject.optString("data");
                            callBack.getTokenSuccess(access_token);
                        } else {
                            CommonUtils.showCustomToast("获取游戏token失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 功能描述:获取游戏列表
     */

    public static void loadVersionList(final OnLoadVersionCallBack mCallback) {
        NSHttpClient client = NSHttpClient.create();
        // onFailure is empty, so on a failed request the caches stay as they were and mCallback is
        // never called.
        client.getRequest("https://api.gameplatform.example/game/common/newGameList", new NSRequestParams(), new BaseJsonHttpResponseHandler<VersionResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected VersionResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                VersionResultInfo resultInfo = null;
                Gson gson = new GsonBuilder().create();
                try {
                    resultInfo = gson.fromJson(rawJsonData, VersionResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return resultInfo;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VersionResultInfo response) {
                if (null != response && response.getCode() == 200) {
                    // The list is replaced wholesale and may be null if the reply has no data.
                    versionList = response.getData();
                    // The flag is true only for a non-null empty list; a null data field leaves it
                    // false.
                    if (null != versionList && versionList.size() == 0) {
                        mResResultNull = true;
                    } else {
                        mResResultNull = false;
                    }
                    // The flag is set before this call because it runs through getVersionListData,
                    // which would otherwise start another load for an empty list.
                    initSperateVersionList();
                    // The raw reply is saved so getVersionListData can rebuild the catalogue after
                    // a restart.
                    setVersionGameSpf(rawJsonResponse);
                    if (null != mCallback) {
                        mCallback.onLoadSuccess();
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VersionResultInfo errorResponse) {

            }
        });
    }

    /*******************************************************************************
     * 功能描述:获取游戏列表数据
     *
     * @return 得到数据
     */
    public static List<Version> getVersionListData() {
        // The preferences fallback runs only when the in-memory list is null or empty.
        if (versionList == null || versionList.size() <= 0) {
            if (null == versionGameSpf) {
                versionGameSpf = ZalvoTiaApplication.appContext.getSharedPreferences("GAMEVERSION", Context.MODE_PRIVATE);

            }
            // A missing or unparsable saved JSON leaves resultInfo null, and versionList stays as
            // it was.
            String versionJson = versionGameSpf.getString("versionGame", "");
            VersionResultInfo resultInfo = null;
            Gson gson = new GsonBuilder().create();
            try {
                resultInfo = gson.fromJson(versionJson, VersionResultInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (null != resultInfo && resultInfo.getCode() == 200) {
                versionList = resultInfo.getData();
            }
            //        如果没有去获取
            if (null != versionList && versionList.size() == 0) {
                if (!mResResultNull) {
                    loadVersionList(null);
                }
            }
        }

        return versionList;
    }


    public static List<Version> getRoomVersionListData() {
        // Rebuilds both split lists whenever this one is null or empty.
        if (roomVersionList == null || roomVersionList.size() <= 0) {
            initSperateVersionList();
        }
        return roomVersionList;
    }


    public static List<Version> getDiscoveryVersionListData() {
        // Same lazy rebuild as the room list; the call refills both lists.
        if (discoveryVersionList == null || discoveryVersionList.size() <= 0) {
            initSperateVersionList();
        }
        return discoveryVersionList;
    }

    public static void initSperateVersionList() {
        // getVersionListData is called on every pass of the loop, so an empty cache can reread
        // preferences several times.
        if (getVersionListData() != null) {
            //                      过滤掉支持版本大于176的游戏
            roomVersionList.clear();
            discoveryVersionList.clear();
            for (int i = 0; i < getVersionListData().size(); i++) {
                Version version = getVersionListData().get(i);
                int versionId = 0;
                try {
                    // A null or unparsable support_version counts as 0 and the entry is kept.
                    // "180" is skipped and "176" is kept.
                    versionId = Integer.parseInt(version.getsupport_version());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (176 < versionId) {
                    continue;
                }

                // show_position 2 means room only, 3 means discovery only, and any other value
                // means both lists.
                if (version.getShow_position() == 2) {
                    //      过滤爱神之箭游戏的等级浏览
                    if (TextUtils.equals(version.getGame_name(), "爱神之箭")) {
                        // "爱神之箭" is listed only for a logged-in user with wealth level at least
                        // limitlevel. Level 5 against limit 8 hides it, so the lists reflect the
                        // user at build time.
                        if (null != ZalvoTiaApplication.currentUser && ZalvoTiaApplication.currentUser.getWealthlevel() >= version.getLimitlevel()) {
                            roomVersionList.add(version);
                        }
                    } else {
                        roomVersionList.add(version);
                    }
                } else if (version.getShow_position() == 3) {
                    if (TextUtils.equals(version.getGame_name(), "爱神之箭")) {
                        if (null != ZalvoTiaApplication.currentUser && ZalvoTiaApplication.currentUser.getWealthlevel() >= version.getLimitlevel()) {
                            discoveryVersionList.add(version);
                        }
                    } else {
                        discoveryVersionList.add(version);
                    }
                } else {
                    //过滤爱神之箭游戏的等级
                    if (TextUtils.equals(version.getGame_name(), "爱神之箭")) {
                        if (null != ZalvoTiaApplication.currentUser && ZalvoTiaApplication.currentUser.getWealthlevel() >= version.getLimitlevel()) {
                            roomVersionList.add(version);
                            discoveryVersionList.add(version);
                        }
                    } else {
                        roomVersionList.add(version);
                        discoveryVersionList.add(version);
                    }
                }
            }
//                          排序
            Collections.sort(roomVersionList, new Comparator<Version>() {
                @Override
                public int compare(Version lhs, Version rhs) {
                    if (null != lhs && null != rhs) {
                        if (lhs.getShow_sort() > rhs.getShow_sort()) {
                            return 1;
                        } else if (lhs.getShow_sort() < rhs.getShow_sort()) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });

            // The same ascending show_sort order is applied to the discovery list and again to the
            // room list.
            Collections.sort(discoveryVersionList, sortComparator);
            Collections.sort(roomVersionList, sortComparator);
        }
    }


    /**
     * A raw-typed comparator shared by both sorts; it orders by show_sort ascending and treats
     * nulls as equal.
     */
    private static Comparator sortComparator = new Comparator<Version>() {
        @Override
        public int compare(Version lhs, Version rhs) {

            if (null != lhs && null != rhs) {
                if (lhs.getShow_sort() > rhs.getShow_sort()) {
                    return 1;
                } else if (lhs.getShow_sort() < rhs.getShow_sort()) {
                    return -1;
                }
            }
            return 0;
        }
    };

    /**
     * 功能描述:根据版本的name获取版本信息
     */
    public static Version getVersion(String gameName) {
        // Returns the first entry whose game_name matches exactly. An empty name returns null, and
        // the lookup may start a background load through getVersionListData.
        if (TextUtils.isEmpty(gameName)) {
            return null;
        }
        List<Version> versions = getVersionListData();
        if (null != versions && versions.size() > 0) {
            for (Version version : versions) {
                if (TextUtils.equals(version.getGame_name(), gameName)) {
                    return version;
                }
            }
        }
        return null;
    }


    /*******************************************************************************
     * 功能描述:保存游戏数据
     */
    public static void setVersionGameSpf(String jsonData) {
        if (null == versionGameSpf) {
            versionGameSpf = ZalvoTiaApplication.appContext.getSharedPreferences("GAMEVERSION", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor versionGameSE = versionGameSpf.edit();
        versionGameSE.putString("versionGame", jsonData);
        // commit writes synchronously before returning, so the saved JSON is on disk before the
        // load callback runs.
        versionGameSE.commit();
    }


    public static void onClick(Activity act, Version versionBean, RoomInfo roomInfo) {
        // Defaults enterGamingRoom to true, so a successful room entry closes the calling
        // activity.
        onClick(act, versionBean, roomInfo, true);
    }

    /*******************************************************************************
     * 功能描述:游戏点击事件处理
     */
    public static void onClick(Activity act, Version versionBean, RoomInfo roomInfo, boolean enterGamingRoom) {
        // Null entries are ignored before the login and level checks.
        if (versionBean == null) {
            return;
        }
        // Not logged in: shows the login prompt with the live_login_game text and stops.
        if (null == ZalvoTiaApplication.currentUser) {
            //如果没登录提示登录
            CommonUtils.initLoginHelper(act, act.getResources().getString(R.string.live_login_game));
            return;
        }
        // Level gate. Wealth level 3 against limitlevel 5 shows the toast and nothing launches.
        if (ZalvoTiaApplication.currentUser.getWealthlevel() < versionBean.getLimitlevel()) {
            ToastUtil.showToast(act, "等级不足，" + versionBean.getLimitlevel() + "富以下不允许进行该游戏！");
            return;
        }

        // Types 3, 1, 4, 5 and 2 each have a branch below; any other value does nothing.
        int gameType = versionBean.getGame_type();
        switch (gameType) {
            case 3:
                // isFastClick drops rapid repeat taps so a launch does not start twice.
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // The room id goes on as a string, or null with no room, to the application's
                // openApk.
                startGame(act, versionBean, roomInfo != null ? (roomInfo.getRid() + "") : null);

                break;
            case 1:
                // show_type 3 opens AdvertiseActivity with the raw game_url and no credentials
                // appended.
                if (versionBean.getShow_type() == 3) {
                    if (CommonUtils.isFastClick()) {
                        return;
                    }
                    Intent intent = new Intent(act, AdvertiseActivity.class);
                    intent.putExtra("url", versionBean.getGame_url());
                    intent.putExtra("title", versionBean.getGame_name());
                    intent.putExtra("desc", versionBean.getVersion_info());
                    intent.putExtra("noShare", !versionBean.isShare());
                    act.startActivity(intent);
                } else {
                    StatisticsUtil.onEvent(act, "90110");
                    String reqtime = CommonUtils.currentTimeMillisString();
                    // ncode is buildKey over token, deviceIdentity, the literal "1" and reqtime,
                    // the same values sent in the URL as token, imei, os=1 and reqtime.
                    String ncode = CommonUtils.buildKey(ZalvoTiaApplication.currentUser.getToken() + "" + ZalvoTiaApplication.deviceIdentity + "1" + reqtime);
                    Intent game = new Intent(act, LiveRoomGamesActivity.class);
                    if (null != roomInfo) {
                        game.putExtra("roomId", roomInfo.getRid());
                    }
                    game.putExtra("show_type", versionBean.getShow_type());
                    // Parameters start with "&" directly, unlike getThirdH5Url, which chooses "?"
                    // or "&".
                    game.putExtra("url", versionBean.getGame_url() + "&token=" + ZalvoTiaApplication.currentUser.getToken() + "&imei=" + ZalvoTiaApplication.deviceIdentity
                            + "&os=1&reqtime=" + reqtime + "&ncode=" + ncode);
                    game.putExtra("gameName", versionBean.getGame_name());
                    act.startActivity(game);
                    act.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
                }
                break;
            case 4:
//                4德州游戏
                if (CommonUtils.isFastClick()) {
                    return;
                }
                // Native games pass installPattern 0 to the install flow.
                startDZPKGame(act, versionBean, 0, roomInfo);
                break;
            case 5:
                if (CommonUtils.isFastClick()) {
                    return;
                }
                //先进行授权
                thirdGameAuthorize(act, versionBean.getGameId(), "https://api.gameplatform.example/game/common/genToken", new GetTokenCallBack() {
                    @Override
                    public void getTokenSuccess(String token) {
                        // Without a room, rid defaults to 1 here, while the native path in
                        // startDZPKGame uses 0.
                        startThirdH5(act, versionBean, token, roomInfo == null ? 1 : roomInfo.getRid());
                    }

                });
                break;

            case 2:
                // Type 2 dispatches on exact game names; any other name does nothing.
                if (TextUtils.equals(versionBean.getGame_name(), "十二生肖")) {
                    StatisticsUtil.onEventAndTrack("90108");
                    boolean result = CommonUtils.enterGameRoom(act);
                    // The current activity finishes only when the room was entered and the caller
                    // allowed it.
                    if (result && enterGamingRoom) {
                        act.finish();  //成功进入游戏直播间再关闭直播间
                    }
                    StatisticsUtil.onEventAndTrack("90035");
                } else if (TextUtils.equals(versionBean.getGame_name(), "幸运转盘")) {
                    //横屏不让它进幸运转盘
                    if (CommonUtils.isLandscape()) {
                        ToastUtil.showShortToast(ZalvoTiaApplication.appContext,"暂不支持横屏下使用~");

                        return;
                    }
                    // Posts "action_click_luck" on MessageBus with no payload instead of opening
                    // anything itself.
                    MessageBus.getInstance().post("action_click_luck", Broadcaster.DEFAULT_TYPE, null);
                } else if (TextUtils.equals(versionBean.getGame_name(), "爱神之箭")) {
                    StatisticsUtil.onEventAndTrack("901081");
                    boolean result = CommonUtils.enterCupidRoom(act);
                    if (result && enterGamingRoom) {
                        act.finish();  //成功进入游戏直播间再关闭直播间
                    }
                }
                break;
        }
    }

    public static void startGame(Activity act, Version versionBean, String rid) {
        // Delegates entirely to the application's openApk, passing the room id string through.
        ZalvoTiaApplication.getInstance().openApk(act, versionBean, rid);
    }


    /**
     * 功能描述:跳转到H5
     *
     * @param rid         房间id
     */
    public static void startThirdH5(Activity act, Version versionBean, String token, int rid) {
        // A null entry shows an error toast and stops, since the URL needs game_url and gameId.
        if (versionBean == null) {
            ToastUtil.showToast(act, "游戏数据异常！请重新打开APP。");
            return;
        }
        String url = getThirdH5Url(versionBean.getGame_url(), versionBean.getGameId(), token, rid);
        // show_type 3 opens the signed URL in AdvertiseActivity; any other value opens
        // LiveRoomGamesActivity with the slide-up animation.
        if (versionBean.getShow_type() == 3) {
            Intent intent = new Intent(act, AdvertiseActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", versionBean.getGame_name());
            intent.putExtra("desc", versionBean.getVersion_info());
            intent.putExtra("noShare", !versionBean.isShare());
            act.startActivity(intent);
        } else {
            Intent game = new Intent(act, LiveRoomGamesActivity.class);
            // roomId is always sent, including the default 1 used when there is no room.
            game.putExtra("roomId", rid);
            game.putExtra("url", url);
            game.putExtra("gameName", versionBean.getGame_name());
            act.startActivity(game);
            act.overridePendingTransition(R.anim.activity_games_bottom_in, R.anim.activity_games_bottom_out);
        }
    }


    /**
     * 功能描述:获取H5的跳转地址
     */
    public static String getThirdH5Url(String url, String gameId, String token, int rid) {


        // Needs a logged-in user for the uid. For url "page?a=1", gameId 7, token t and rid 0 the
        // result is "page?a=1&gameId=7&openid=<uid>&accessToken=t&rid=0&imei=<device>&os=1".
        StringBuffer buffer = new StringBuffer(url);
        // "&" extends an existing query; "?" starts a new one.
        if (url.contains("?")) {
            buffer.append("&");
        } else {
            buffer.append("?");
        }
        String resultUrl = buffer.append("gameId=").append(gameId).append("&openid=")
                .append(ZalvoTiaApplication.currentUser.getUid()).append("&accessToken=").append(token)
                .append("&rid=").append(rid).append("&imei=").append(ZalvoTiaApplication.deviceIdentity).append("&os=").append(1)
                .toString();
        return resultUrl;
    }


}
