/*
 * Checks how NetSFS turns client events, failed requests and server data into calls to
 * TT.Gb.net.onJavaNetCallback, one at a time. Events wait in a queue: the first reaches the script
 * list at once, each later one only when callbackJS asks for the next, and asking after the last
 * gives onEmptyEvent_{}. A third test swaps sfsClient for a client that records requests instead
 * of sending them, to check the typed params a login carries.
 */
package com.ph.game.selvarel;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.requests.LoginRequest;

public class NetSFSTest extends GameTestBase {
    /**
     * Only the first event is expected without a call; callbackJS releases each later one, and
     * take() clears the list so every step must show exactly one script.
     */
    private void expect(String... events) {
        for (int i = 0; i < events.length; i++) {
            if (i > 0) NetSFS.callbackJS();
            assertEquals(asList("TT.Gb.net.onJavaNetCallback(\"http://ttnetevent.com/?" + events[i] + "\")"), take());
        }
    }

    // queue, error events, lost reason
    @Test
    public void eventsReachScriptOneAtATime() {
        // The instance is dropped at once; everything below goes through the static NetSFS methods
        // and the static sfsClient.
        new NetSFS(start(AppActivity.class));
        // With no server connected, login and join are expected to end as error events and logout
        // as onLogout, queued in call order.
        NetSFS.loginZone("u", "p", "{}", "");
        NetSFS.logoutZone();
        NetSFS.joinRoom("", "");
        // Events dispatched straight on sfsClient go through the same handlers as server events;
        // an empty params map shows up as {}.
        NetSFS.sfsClient.dispatchEvent(new BaseEvent("userEnterRoom", Collections.emptyMap()));
        NetSFS.sfsClient.dispatchEvent(new BaseEvent("userExitRoom", Collections.emptyMap()));
        // A disconnect made by the app is reported as onConnectionLost with the reason 'manual'.
        NetSFS.disconnect();
        expect("onLoginError___{}", "onLogout___{}", "onRoomJoinError___{}", "onUserEnterRoom___{}",
                "onUserExitRoom___{}", "onConnectionLost___{'reason':'manual'}", "onEmptyEvent_{}");
    }

    // server data as bytes, quotes
    @Test
    public void serverDataReachesScript() {
        new NetSFS(start(AppActivity.class));
        // Each param comes back as the bytes of its text: 's':'2.0' gives [50,46,48], true gives
        // [116,114,117,101], and the number 2.0 gives [50], the bytes of "2", so the .0 is
        // dropped.
        NetSFS.sendExtRequest("c", "{'s':'2.0','b':true,'n':2.0}");
        ISFSObject d = new SFSObject();
        // Byte arrays pass through as lists of numbers: "hi" arrives as [104,105].
        d.putByteArray("m", "hi".getBytes());
        NetSFS.sfsClient.dispatchEvent(new BaseEvent("moderatorMessage", Collections.singletonMap("data", d)));
        // Both single and double quotes are removed from the message, so it's "ok" is delivered as
        // its ok.
        NetSFS.sendPublicMessage("it's \"ok\"", "bob");
        expect("onExtensionResponse___{'cmd':'c','params':{'b':[116,114,117,101],'s':[50,46,48],'n':[50]}}",
                "onModeratorMessages___{'data':{'m':[104,105]}}",
                "onPublicMessage___{'data':{'userName':'bob'},'message':'its ok'}", "onEmptyEvent_{}");
    }

    // what loginZone sends
    @Test
    public void requestsCarryTypedParams() {
        List<BaseRequest> sent = new java.util.ArrayList<>();
        SmartFox old = NetSFS.sfsClient;
        // Overriding send keeps every request in the list and sends nothing over the network.
        NetSFS.sfsClient = new SmartFox(false) {
            @Override
            public void send(BaseRequest r) {
                sent.add(r);
            }
        };
        // The options string uses single quotes; its platform value 2 has to come out as the
        // device param.
        NetSFS.loginZone("u", "pw-secret", "{'sidAuthen':'s1','platform':2,'domain':'d','enableEditReadPlatform':true}", "z");
        LoginRequest l = (LoginRequest) sent.get(0);
        // The password must not appear in any message that Android logging recorded.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("pw-secret"));
        // User, password and zone are request fields; sidAuthen, domain and enableEditReadPlatform
        // keep their names and values, while platform is renamed device and narrowed to a short.
        assertEquals(asList("u", "pw-secret", "z", "s1", (short) 2, "d", true), asList(l.userName, l.password, l.zoneName,
                l.params.get("sidAuthen"), l.params.get("device"), l.params.get("domain"), l.params.get("enableEditReadPlatform")));
        // Restores the client that was there before, so later tests see the real one.
        NetSFS.sfsClient = old;
    }
}
