/*
 * Connects a SmartFoxServer client to the game's JavaScript layer in both directions. The static
 * request methods turn script arguments into SmartFox requests, and all of them go through the one
 * shared client. dispatch turns each client event into one string and queues it. The string is the
 * scheme prefix, a handler name, three underscores and a JSON payload, with every double quote
 * changed to a single quote. callbackJS takes one queued string at a time on the GL thread and
 * passes it to the script callback. The constructor must run before any static request method,
 * because it creates the client they all use.
 */
package com.ph.game.selvarel;

import android.util.Log;

import com.google.gson.Gson;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.PublicMessageRequest;

public class NetSFS implements IEventListener{
	/**
	 * Prefix of every queued string; the handler name and payload are appended after it.
	 */
	public static String TTNetScheme = "http://ttnetevent.com/?";
	/**
	 * dispatch fills this queue and callbackJS drains it from a GL-thread task, so a concurrent
	 * LinkedBlockingQueue is used.
	 */
	private static Queue<String> eventQueue = new LinkedBlockingQueue<String>();
	/**
	 * Static, so the static request methods can reach it; each new NetSFS replaces it.
	 */
	public static SmartFox sfsClient;
	public static Cocos2dxActivity app;
	public NetSFS(Cocos2dxActivity _this){
		app = _this;

		// Listeners are removed before the old client disconnects, so its closing events never
		// reach a listener.
		if (sfsClient != null) {
			this.sfsClient.removeAllEventListeners();
			this.sfsClient.disconnect();
			this.sfsClient = null;
		}
		this.sfsClient  = new SmartFox(false);
		this.sfsClient.addEventListener("connection", this);
		this.sfsClient.addEventListener("connectionLost",this);
		this.sfsClient.addEventListener("login", this);
		this.sfsClient.addEventListener("loginError", this);
		this.sfsClient.addEventListener("logout", this);
		this.sfsClient.addEventListener("roomJoin", this);
		this.sfsClient.addEventListener("roomJoinError", this);
		this.sfsClient.addEventListener("userEnterRoom", this);
		this.sfsClient.addEventListener("userExitRoom", this);
		this.sfsClient.addEventListener("publicMessage", this);
		this.sfsClient.addEventListener("extensionResponse",this);
		this.sfsClient.addEventListener("moderatorMessage", this);
	}

	/**
	 * Compares the event type, ignoring case, against each handled type and appends exactly one
	 * string for a match. Quotes are swapped so the JSON can sit inside the double-quoted script
	 * argument that callbackJS builds. Delivery is started at the end only if this event found the
	 * queue empty.
	 */
	public void dispatch(BaseEvent event) throws SFSException {
		Log.d("NetSFS", event.getType());
		if(event.getType().equalsIgnoreCase("connection")){
			String urlStr = TTNetScheme + "onConnection___";
			// Gson serializes the whole argument map, so a key k with string value v ends up as
			// {'k':'v'} after the replace below.
			urlStr += new Gson().toJson(event.getArguments());
			urlStr = urlStr.replace("\"", "'");
			Log.d("NetSFS", "urlStr " + urlStr);
			eventQueue.add(urlStr);
		}

		if(event.getType().equalsIgnoreCase("connectionLost")){
			Map<String,Object> eArg = event.getArguments();
			String urlStr = TTNetScheme + "onConnectionLost___{\"reason\":\"" + eArg.get("reason") +"\"}";
			urlStr = urlStr.replace("\"", "'");
			eventQueue.add(urlStr);
		}
		
		if (event.getType().equalsIgnoreCase("login")) {
			String urlStr = TTNetScheme + "onLogin___{}";
			eventQueue.add(urlStr);
		}

		if (event.getType().equalsIgnoreCase("loginError")) {
			String urlStr = TTNetScheme + "onLoginError___{}";
			eventQueue.add(urlStr);
		}
		
		if (event.getType().equalsIgnoreCase("logout")) {
			String urlStr = TTNetScheme + "onLogout___{}";
			eventQueue.add(urlStr);
		}

		if (event.getType().equalsIgnoreCase("roomJoin")) {
			// The name is read from the client's last joined room, not from the event arguments.
			Room lastRoom = this.sfsClient.getLastJoinedRoom();
			String urlStr = TTNetScheme + "onRoomJoin___{\"room\":{\"name\":\""+ lastRoom.getName() +"\"}}";
			urlStr = urlStr.replace("\"", "'");
			eventQueue.add(urlStr);
		}

		if (event.getType().equalsIgnoreCase("roomJoinError")) {
			String urlStr = TTNetScheme + "onRoomJoinError___{}";
			eventQueue.add(urlStr);
		}

		if (event.getType().equalsIgnoreCase("userEnterRoom")) {
			String urlStr = TTNetScheme + "onUserEnterRoom___{}";
			eventQueue.add(urlStr);
		}

		if (event.getType().equalsIgnoreCase("userExitRoom")) {
			String urlStr = TTNetScheme + "onUserExitRoom___{}";
			eventQueue.add(urlStr);
		}

		if (event.getType().equalsIgnoreCase("publicMessage")) {
			// The sender name is read from the attached SFSObject under userName, the key that
			// sendPublicMessage fills.
			ISFSObject dataObj = ((ISFSObject)event.getArguments().get("data"));
			String userName = dataObj.getUtfString("userName");
			// Both kinds of quote are removed from the message text, so it cannot end the JSON
			// value or the script string literal. For example, say "hi" becomes say hi.
			String message = ((String) event.getArguments().get("message")).replace("'", "").replace("\"", "");
			Log.e("Error", "PublicMs " + userName + ":" + message);
			String urlStr = TTNetScheme + "onPublicMessage___{\"data\":{\"userName\":\""+ userName +"\"},\"message\":\""+message+"\"}";
			urlStr = urlStr.replace("\"", "'");
			Log.e("Error", "PublicMs " + urlStr);
			eventQueue.add(urlStr);
		}

		if(event.getType().equalsIgnoreCase("extensionResponse")){
			// The command name and the params map are wrapped in one object, which Gson serializes
			// below.
			ExtResInfo extRes = new ExtResInfo();
			ISFSObject parameter =  (ISFSObject)event.getArguments().get("params");
			extRes.cmd =  event.getArguments().get("cmd").toString();
			List<String> keys = new ArrayList<String>(parameter.getKeys());
			for (int x = 0; x < keys.size(); ++x ) {
				// Every param is fetched with getByteArray, so each key is expected to hold a byte
				// array; Gson writes each array as a JSON array of numbers.
				extRes.params.put(keys.get(x), parameter.getByteArray(keys.get(x)));
			}
			String urlStr = TTNetScheme + "onExtensionResponse___";
			urlStr += new Gson().toJson(extRes);
			urlStr = urlStr.replace("\"", "'");
			Log.d("NetSFS", "urlStr " + urlStr);
			eventQueue.add(urlStr);
		}

		if (event.getType().equalsIgnoreCase("moderatorMessage")) {
			System.out.println("NetSFS MODERATOR_MESSAGE");
			// Does the same conversion as the extension branch, but over the data object, and uses
			// the handler name onModeratorMessages.
			ModResInfo modRes = new ModResInfo();
			ISFSObject parameter =  (ISFSObject)event.getArguments().get("data");
			List<String> keys = new ArrayList<String>(parameter.getKeys());
			for (int x = 0; x < keys.size(); ++x ) {
				modRes.data.put(keys.get(x), parameter.getByteArray(keys.get(x)));
			}
			String urlStr = TTNetScheme + "onModeratorMessages___";
			urlStr += new Gson().toJson(modRes);
			urlStr = urlStr.replace("\"", "'");
			Log.d("NetSFS", "urlStr " + urlStr);
			eventQueue.add(urlStr);
		}
		// Delivery starts only when this event took the queue from empty to one entry. Strings
		// that arrive while others wait are each sent by a later callbackJS call, one per call, in
		// arrival order.
		if(eventQueue.size() ==1){
			callbackJS();
		}
	}
	/**
	 * Public and static, so it can be called again to deliver the next pending string. It posts a
	 * task to the GL surface's thread, which polls one entry and evaluates the script callback
	 * with it.
	 */
	public static void callbackJS(){
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				String eventRes = eventQueue.poll();
				// When the queue is empty the callback still runs, and it receives an onEmptyEvent
				// string with an empty JSON object.
				if(eventRes ==null) {
					eventRes = TTNetScheme + "onEmptyEvent_{}";
					Cocos2dxJavascriptJavaBridge.evalString("TT.Gb.net.onJavaNetCallback(\""+eventRes+"\")");
				}
				else {
					Cocos2dxJavascriptJavaBridge.evalString("TT.Gb.net.onJavaNetCallback(\""+eventRes+"\")");
				}
			}
		});
	}
	public static void connectServer(String ip,int port){
		Log.d("NetSFS", "connect server "+ ip + ":" + port);
		// The constructor must have run first. The connection result comes back later through
		// dispatch as onConnection.
		sfsClient.connect(ip,port);
	}
	public static void loginZone(String userName,String password,String params,String ZoneName){
		
		Log.d("NetSFS", "login zone " + userName + ":" + params + ":" + ZoneName);
		// Script sends JSON with single quotes; changing them to double quotes lets Gson parse it,
		// so {'domain':'d'} becomes {"domain":"d"}. A single quote inside a value is changed as
		// well.
		params = params.replaceAll("'", "\"");
		Log.d("loginZone", "params ss >> " + params);
		LoginInfo lInfo = new Gson().fromJson(params, LoginInfo.class);
		Log.d("NetSFS", "login zone " + lInfo.sidAuthen + ":" + lInfo.domain);
		// Copies the LoginInfo fields into typed entries: sidAuthen and domain as UTF strings,
		// platform as a short under the key device, and enableEditReadPlatform as a bool.
		SFSObject zoneParam = new SFSObject();
		zoneParam.putUtfString("sidAuthen",lInfo.sidAuthen);
		zoneParam.putShort("device", lInfo.platform);
		zoneParam.putUtfString("domain", lInfo.domain);
		zoneParam.putBool("enableEditReadPlatform", lInfo.enableEditReadPlatform);
		// The outcome arrives through dispatch as onLogin or onLoginError.
		sfsClient.send(new LoginRequest(userName, password, ZoneName, zoneParam));
	}
	public static void logoutZone(){
		sfsClient.send(new LogoutRequest());
	}
	public static void joinRoom(String roomName,String password)
	{
		// The outcome arrives as onRoomJoin, carrying the room name, or as onRoomJoinError.
		sfsClient.send(new JoinRoomRequest(roomName,password));
	}
	public static void leaveRoom(){
		sfsClient.send(new LeaveRoomRequest());
	}
	/**
	 * Turns a flat single-quoted JSON object into an SFSObject by value type: strings stay
	 * strings, booleans stay bools, and any other value is parsed as a number and sent as an int.
	 * For example {'id':'a','on':true,'n':3.9} sends id 'a', on true and n 3. A null value throws
	 * NullPointerException at toString, and a nested object or array makes parseDouble throw
	 * NumberFormatException.
	 */
	public static void sendExtRequest(String cmd,String params){
		params = params.replaceAll("'", "\"");
		Log.d("NetSFS", "send ext request " + cmd + ":" + params);
		Map<String,Object> objectParams = new Gson().fromJson(params, Map.class);
		SFSObject paramObj = new SFSObject();
		Set<Map.Entry<String, Object>> entrySet = objectParams.entrySet();
		Map.Entry<String, Object> entry;
        for(Iterator<Map.Entry<String, Object>> it = entrySet.iterator(); it.hasNext();){
           entry = it.next();
            if(entry.getValue() instanceof String){
                paramObj.putUtfString(entry.getKey(), entry.getValue().toString());
            }
            else if(entry.getValue() instanceof Boolean){
                paramObj.putBool(entry.getKey(), (Boolean.parseBoolean(entry.getValue().toString())));
            }
            else{
                // Gson parses JSON numbers as Double; the server expects ints
                Double dbNumber = Double.parseDouble(entry.getValue().toString());
                // The cast truncates toward zero, so -2.7 becomes -2; values outside the int range
                // saturate at Integer.MIN_VALUE or Integer.MAX_VALUE.
                paramObj.putInt(entry.getKey(), (int)(dbNumber.doubleValue()));
            }
        }
		sfsClient.send(new ExtensionRequest(cmd,paramObj));
	}

	public static void sendPublicMessage(String msg, String params) {
		Log.e("Error", "Send PublicMsg " + msg+ ":"+params);
		ISFSObject parameter = new SFSObject();
		// The params string is stored as userName, and dispatch reads it back from publicMessage
		// events.
		parameter.putUtfString("userName", params);
		sfsClient.send( new PublicMessageRequest(msg,parameter) );
	}

	public static void disconnect(){
		sfsClient.disconnect();
	}


}
