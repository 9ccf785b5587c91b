/*
 * Builds the two GET requests that fetch a service-info configuration. The primary param class is
 * annotated with urlKey SERVICE_INFO_V2; the backup one takes its target from requestUrl. Each
 * method fills a param entity with md5 and use_type and passes it to HttpWorkerWrapper.get with a
 * fresh InnerResultParser, which turns the response body into a ServiceInfoModel.
 */
package com.obronix.common.serviceinfo;

import rx.Observable;

import com.quavatro.ingkee.network.builder.URLBuilder;
import com.quavatro.ingkee.network.http.responser.RspInkeDefault;
import com.obronix.common.network.api.HttpWorkerWrapper;
import com.obronix.common.network.api.NvwaParamEntity;
import com.obronix.common.network.api.NvwaURLBuilder;
import com.obronix.common.serviceinfo.model.ServiceInfoModel;

import org.json.JSONObject;

public class WebService {

    @URLBuilder.Path(builder = NvwaURLBuilder.class, urlKey = "SERVICE_INFO_V2")
    public static class ReqServiceInfoParam extends NvwaParamEntity {

        public String md5;
        public String use_type;

        private ReqServiceInfoParam() {
            this.md5 = "";
            this.use_type = "0";
        }
    }

    @URLBuilder.Path(builder = NvwaURLBuilder.class)
    public static class ReqServiceInfoFromBkParam extends NvwaParamEntity {

        public String md5;
        public String use_type;

        private ReqServiceInfoFromBkParam() {
            this.md5 = "";
        }
    }

    /**
     * use_type is "1" for the Nvwa contract and "0" otherwise. md5 is the caller's cached value,
     * which is "" when its store is empty.
     */
    public static Observable<RspInkeDefault<ServiceInfoModel>> reqServiceInfo(boolean isNvwaContract,String md5) {
        ReqServiceInfoParam param = new ReqServiceInfoParam();
        param.md5 = md5;
        if(isNvwaContract){
            param.use_type = "1";
        } else {
            param.use_type = "0";
        }
        return HttpWorkerWrapper.get(param, new InnerResultParser(), null, (byte) 0);
    }


    /**
     * use_type is sent as "1" for the Nvwa contract config only; the general request leaves it out.
     */
    public static Observable<RspInkeDefault<ServiceInfoModel>> reqServiceInfoFromBackupHost(boolean isNvwaContract, String requestUrl) {
        ReqServiceInfoFromBkParam param = new ReqServiceInfoFromBkParam();
        // md5 is always "" here, whatever the store holds.
        param.md5 = "";
        if (isNvwaContract) {
            param.use_type = "1";
        }
        // The caller passes the current environment's backup URL, which may be the stored
        // override.
        param.requestUrl = requestUrl;
        return HttpWorkerWrapper.get(param, new InnerResultParser(), null, (byte) 0);
    }

    public static class InnerResultParser extends RspInkeDefault<ServiceInfoModel> {

        /**
         * A body that Parser.parse cannot turn into a model leaves resultEntity null, and the
         * manager's filter then rejects the response.
         */
        @Override
        public boolean parserBody(String data, JSONObject rstJson) {
            resultEntity = Parser.parse(data);
            return resultEntity != null;
        }

        public InnerResultParser() {
            super(ServiceInfoModel.class);
        }
    }

}
