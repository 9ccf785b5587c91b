/*
 * Checks the reply parsers. RspInkeDefault reads dm_error and error_msg as the header and maps the
 * remaining fields into the entity class. RspUpLoad succeeds on dm_error 0 with a url.
 */
package com.quavatro.ingkee.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavatro.ingkee.network.http.responser.RspInkeDefault;
import com.quavatro.ingkee.network.http.responser.RspUpLoad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {

    /**
     * The entity for RspInkeDefault; its name field receives the reply's top-level "name" key.
     */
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
        // A failed reply yields no entity, so the result is null.
        assertNull(failed.getResultEntity());

        RspUpLoad upload = new RspUpLoad();
        upload.parser("{\"dm_error\":0,\"url\":\"http://files/a.png\"}");
        assertTrue(upload.isSuccess());
    }

}
