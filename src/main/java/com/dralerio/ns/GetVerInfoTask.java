/*
 * Runs CheckUpdateUtil.getPluginInfo on the AsyncTask background thread, keeping its blocking HTTP
 * request off the main thread, and passes the UpdateInfo or null to onPostExecute.
 */
package com.dralerio.ns;

import android.os.AsyncTask;

import com.dralerio.ns.bean.UpdateInfo;

public class GetVerInfoTask extends AsyncTask<Void, Void, UpdateInfo> {


    @Override
    protected void onPreExecute() {
    }

    @Override
    protected UpdateInfo doInBackground(Void... params) {
        return CheckUpdateUtil.getInstance().getPluginInfo();
    }

    @Override
    protected void onPostExecute(UpdateInfo result) {


    }


}
