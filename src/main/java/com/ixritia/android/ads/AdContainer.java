package com.ixritia.android.ads;

import android.os.AsyncTask;

/**
 * @see AdVision
 */
/* package */final class AdContainer extends AsyncTask<Object, Void, String> {
    /* package */final AdVision owner;
    private AdData adData;

    /* package */AdContainer(final AdVision owner) {
        super();
        this.owner = owner;
    }

    public AdData getAdData() {
        return this.adData;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created before the background work, so getAdData returns non-null until doInBackground
        // replaces it.
        this.adData = new AdData();
    }

    @Override
    protected String doInBackground(final Object... params) {
        String jsonText = AdVision.httpGet("http://api.adnetwork.example/sp_ad/sp/AppAdXml.jsp?sid=" + this.owner.adKey);

        // レスポンスを解析
        this.adData = new AdResolver().resolve(jsonText);

        if (this.adData != null) {
            // Set from the background thread. A nonzero error code becomes displayState and a
            // nonzero type becomes requestState. After resetForErrorType, both become 101.
            if (this.adData.getErrorCode() != 0) {
                this.owner.displayState = adData.getErrorCode();
            }
            if (this.adData.getType() != 0) {
                this.owner.requestState = adData.getType();
            }
        }

        return jsonText;
    }
}
