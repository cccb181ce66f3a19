/*
 * Fetches the egg-image configuration once per start and drops further starts while a fetch is in
 * flight. The HTTP callback hands the JSON to ParseThread, which stores the parsed data in
 * ZalvoTiaApplication.eggImageResult. If any of the three images has no cached file, it wipes the
 * luck-draw cache directory, then passes each URL to DisplayUtil.downloadToCacheIfMissing. The
 * failure paths clear isRunning and stop the service.
 */
package com.ixvavel.sixninexiu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.bean.EggImageResultInfo;
import com.ixvavel.sixninexiu.common.net.NSHttpClient;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class LuckDrawDownLoadService extends Service {
    private final String TAG = LuckDrawDownLoadService.class.getName();
    private File cache;
    /**
     * Guards against overlapping fetches; onStartCommand sets it, and the HTTP callback or
     * ParseThread clears it.
     */
    private boolean isRunning;
    @Override
    public void onCreate() {
        super.onCreate();
        cache=DisplayUtil.getLuckDrawDir(this);
        isRunning=false;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent==null){
            return  super.onStartCommand(intent, flags, startId);
        }
        // A start that arrives while a fetch is running is dropped, not queued.
        if(isRunning) {
            return super.onStartCommand(intent, flags, startId);
        }
        isRunning=true;
        loadLuckDraw();
        return super.onStartCommand(intent, flags, startId);
    }
    private void  loadLuckDraw(){
        NSHttpClient client = NSHttpClient.create();
        client.setURLEncodingEnabled(false);
        String url= "https://api.liveshow.example/game/dropegg/eggImage";
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                if(response!=null){
                    // Parsing and file work run on a separate thread instead of inside the
                    // response callback.
                    new ParseThread(response).start();
                }else{
                    isRunning=false;
                    stopSelf();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorRespose, Throwable e) {
                isRunning=false;
                stopSelf();
            }
        });
    }
    class ParseThread extends Thread{
        private String json;
        public ParseThread(String json){
            this.json=json;
        }
        @Override
        public void run() {
            if(json!=null){
                Gson gson = new GsonBuilder().create();
                try {
                    EggImageResultInfo resultInfo = gson.fromJson(json, EggImageResultInfo.class);
                    // Only code 200 with non-null data counts as a result; anything else,
                    // including a JSON null, stops the service.
                    if(resultInfo!=null&&resultInfo.getCode()==200&&resultInfo.getData()!=null) {
                        ZalvoTiaApplication.eggImageResult= resultInfo.getData();
                        String[] urls=new String[]
                                {
                                        resultInfo.getData().getEggpatha(),
                                        resultInfo.getData().getEggpathb(),
                                        resultInfo.getData().getEggpathc()
                                };
                        // A single missing image empties the whole directory, so the three
                        // download calls below run against an empty cache. When all three files
                        // exist, nothing is deleted.
                        if(isNotHave(urls)){
                            delAll();
                        }


                        DisplayUtil.downloadToCacheIfMissing(cache,resultInfo.getData().getEggpatha());
                        DisplayUtil.downloadToCacheIfMissing(cache,resultInfo.getData().getEggpathb());
                        DisplayUtil.downloadToCacheIfMissing(cache,resultInfo.getData().getEggpathc());
                        isRunning=false;

                    }else{
                        isRunning=false;
                        stopSelf();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    isRunning=false;
                    stopSelf();
                }
            }
        }
    }

    private void delAll(){
        // listFiles returns null when cache is missing or is not a directory, and then there is
        // nothing to delete.
        File[] files=cache.listFiles();
        if(files==null){
            return;
        }
        for(File f:files){
            if(!(f==null)){
                f.delete();
            }
        }
    }

    /**
     * Each URL maps to a cache file named after its last segment minus the extension, e.g.
     * .../egg/a1.png checks cache/a1. A name without a dot makes substring throw. Returns true at
     * the first absent file.
     */
    private boolean isNotHave(String[] urls){
        for(String url:urls){
            String name =url.substring(url.lastIndexOf("/")+1,url.length());
            String tag=name.substring(0,name.lastIndexOf("."));
            File file=new File(cache,tag);
            if(file==null||!file.exists()){
                return true;
            }
        }
        return false;
    }
}
