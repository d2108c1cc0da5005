// Stand-in for the SmartFoxServer 2X client's SmartFox, with a plain in-process game server that
// answers each request at once, dispatching its events synchronously in the calling thread.
package sfs2x.client;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.BaseRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class SmartFox {
    private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
    private Room lastJoinedRoom;

    public SmartFox(boolean debug) {
        System.out.println("[SmartFox] created, debug " + debug);
    }

    public void addEventListener(String type, IEventListener listener) {
        System.out.println("[SmartFox] addEventListener " + type);
        if (!listeners.containsKey(type)) listeners.put(type, new ArrayList<IEventListener>());
        listeners.get(type).add(listener);
    }

    public void removeAllEventListeners() {
        System.out.println("[SmartFox] removeAllEventListeners");
        listeners.clear();
    }

    public void connect(String host, int port) {
        System.out.println("[SmartFox] connect " + host + ":" + port);
        // Success needs only a non-empty host and a positive port, and the event fires before
        // connect returns, where the real client reports it asynchronously.
        fire("connection", "success", host != null && !host.isEmpty() && port > 0);
    }

    public void disconnect() {
        System.out.println("[SmartFox] disconnect");
        fire("connectionLost", "reason", "manual");
    }

    public Room getLastJoinedRoom() {
        return lastJoinedRoom;
    }

    public void send(BaseRequest request) {
        System.out.println("[SmartFox] send " + request.getClass().getSimpleName());
        if (request instanceof LoginRequest) {
            String zone = ((LoginRequest) request).zoneName;
            if (zone == null || zone.isEmpty()) fire("loginError", "errorMessage", "Empty zone name");
            else fire("login", "zone", zone);
        } else if (request instanceof LogoutRequest) {
            fire("logout");
        } else if (request instanceof JoinRoomRequest) {
            String room = ((JoinRoomRequest) request).roomName;
            if (room == null || room.isEmpty()) {
                fire("roomJoinError", "errorMessage", "Empty room name");
            } else {
                lastJoinedRoom = new Room(room);
                fire("roomJoin", "room", lastJoinedRoom);
            }
        } else if (request instanceof PublicMessageRequest) {
            PublicMessageRequest r = (PublicMessageRequest) request;
            // The event carries no sender or room arguments, which the real client's publicMessage
            // event includes.
            fire("publicMessage", "message", r.message, "data", r.params);
        } else if (request instanceof ExtensionRequest) {
            ExtensionRequest r = (ExtensionRequest) request;
            ISFSObject out = new SFSObject();
            for (String key : r.params.getKeys()) {
                // Each parameter is echoed back as the UTF-8 bytes of its string form, so an int 5
                // becomes the bytes of "5".
                out.putByteArray(key, String.valueOf(r.params.get(key)).getBytes(StandardCharsets.UTF_8));
            }
            fire("extensionResponse", "cmd", r.cmd, "params", out);
        }
    }

    // Test/start hook: hands the event to every listener of its type.
    public void dispatchEvent(BaseEvent event) {
        System.out.println("[SmartFox] dispatchEvent " + event.getType());
        deliver(event);
    }

    private void fire(String type, Object... keyValues) {
        Map<String, Object> args = new HashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) args.put((String) keyValues[i], keyValues[i + 1]);
        deliver(new BaseEvent(type, args));
    }

    private void deliver(BaseEvent event) {
        List<IEventListener> list = listeners.get(event.getType());
        if (list == null) return;
        for (IEventListener listener : new ArrayList<IEventListener>(list)) {
            try {
                listener.dispatch(event);
            } catch (SFSException e) {
                System.out.println("[SmartFox] listener failed on " + event.getType() + ": " + e.getMessage());
            }
        }
    }
}
