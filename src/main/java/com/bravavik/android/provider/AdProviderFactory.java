/*
 * Ad platform that maps integer ad type codes to TopOn-backed ad objects and request adapters.
 * isSupported is the gate: it first requires TopOnInit to report support and then looks the code
 * up in AdTypeIds. createAd and createAdAdapter return null for codes they have no case for.
 */
package com.bravavik.android.provider;

import com.bravavik.android.platform.AdPlatform;
import com.bravavik.android.toponad.TopOnAdType210;

import selviria.ad.adapter.AdAdapter;
import selviria.ad.base.BaseAd;
import selviria.ad.topon.TopOnInit;

public class AdProviderFactory implements AdPlatform {
    @Override
    public BaseAd createAd(int adType) {
        BaseAd adImpl = null;
        switch (adType){

            case 210:

                adImpl = new TopOnAdType210();
                break;


            case 211:

                adImpl = new com.bravavik.android.toponad.TopOnAdType211();
                break;


            case 212:

                adImpl = new com.bravavik.android.toponad.TopOnAdType212();
                break;
            case 213:

                adImpl = new selviria.ad.toponad.TopOnAdType213();
                break;


        }


        return adImpl;
    }

    @Override
    public boolean isSupported(int req_type) {
        // SDK support is checked first, so every code, even a listed one, is rejected when it is
        // missing.
        if (!TopOnInit.support()){
            return false;
        }
        int[] adTypeIds = AdTypeIds.getAdTypeIds();
        boolean isSupport = false;
        for (int i:adTypeIds){
            if (i == req_type){
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }

    /**
     * 根据不同的请求类型，创建对应的广告请求适配器对象
     * @return 返回广告请求适配器对象
     */
    @Override
    public AdAdapter createAdAdapter(int adType) {
        AdAdapter adAdapter=null;
        switch (adType){

            case 211:

                adAdapter = new com.bravavik.android.toponadapter.TopOnAdapterType211();
                break;


            case 212:

                adAdapter = new com.bravavik.android.toponadapter.TopOnAdapterType212();
                break;
            case 213:

                adAdapter = new com.bravavik.android.toponadapter.TopOnAdapterType213();
                break;


        }

        return adAdapter;
    }

}
