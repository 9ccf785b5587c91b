package com.quavatro.ingkee.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavatro.ingkee.network.http.responser.RspInkeDefault;
import com.quavatro.ingkee.network.http.responser.RspUpLoad;
import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseModel;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {

    public static class Entity {
        public String name;
    }

    @Test
    public void inkeReplyHeaderAndBody() {
        RspInkeDefault<Entity> ok = new RspInkeDefault<>(Entity.class);
        ok.parser("{\"dm_error\":0,\"error_msg\":\"\",\"name\":\"n1\"}");
        assertTrue(ok.isSuccess());
        assertEquals("n1", ok.getResultEntity().name);

        RspInkeDefault<Entity> failed = new RspInkeDefault<>(Entity.class);
        failed.parser("{\"dm_error\":502,\"error_msg\":\"busy\"}");
        assertFalse(failed.isSuccess());
        assertEquals(502, failed.getErrorCode());
        assertEquals("busy", failed.getErrorMessage());
        assertNull(failed.getResultEntity());

        RspUpLoad upload = new RspUpLoad();
        upload.parser("{\"dm_error\":0,\"url\":\"http://files/a.png\"}");
        assertTrue(upload.isSuccess());
    }

    @Test
    public void postAsyncHttpSendsJsonBodyAndParsesModel() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        server.enqueue(new MockResponse().setBody("{\"dm_error\":7,\"error_msg\":\"no task\"}"));
        BaseRequest request = new BaseRequest();
        request.reqUrl = server.url("/query").toString();
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.JSON;
        request.reqBody = new HashMap<>();
        request.reqBody.put("app_name", "biz");
        final AtomicReference<BaseModel> model = new AtomicReference<>();
        IKNetworkManager.getInstance().postAsyncHttp(request, new BaseResponse<>(BaseModel.class), new IKNetworkManager.NetworkCallback<BaseModel>() {
            public void onSuccess(BaseModel baseModel) { model.set(baseModel); }
            public void onFailure(int errorCode) { }
        });
        for (int i = 0; i < 500 && model.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, model.get().dm_error);
        assertEquals("no task", model.get().error_msg);
        assertEquals("{\"app_name\":\"biz\"}", server.takeRequest().getBody().readUtf8());
        server.shutdown();
    }
}
