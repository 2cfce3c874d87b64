/*
 * Drives Facebook sharing and friend invites for the game in two steps. publishStory or
 * inviteFriends records the wanted action in status and raises a flag on PageMain, and run later
 * picks runShare or runInvite from status. Either of those falls back to login when e0.l() yields
 * no instance or its j() is true. login attaches statusCallback, whose state changes reach
 * onSessionStateChange; once state.b() holds and a user object comes back, run is called again so
 * the recorded action resumes. init must come first, since every step reads curContext and
 * curActivity.
 */
package scriptAPI.extAPI;

import a.c.a0;
import a.c.d0;
import a.c.e0;
import a.c.i0;
import a.c.k0;
import a.c.m;
import app.net.a_2;
import a.c.n0.k;
import a.c.o0.f;
import a.c.p0.e;
import a.c.s;
import a.c.x;
import a.c.z;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import valneRen.PageMain;
import valneRen.data.TextRes;
import valneRen.game.AchieveTaskPage;
import valneRen.game.DrawUtil;
import valneRen.game.task.TaskProgress;

public class FacebookAndroidAPI {
	
	/**
	 * Last action asked for, STATUS_SHARE or STATUS_INVITEFRIENDS; nothing in this class clears
	 * it, so each later call of run repeats that action.
	 */
	public static byte status;

	public static final byte STATUS_SHARE	= 0x01;
	public static final byte STATUS_INVITEFRIENDS	= 0x02;
	
	public static Context curContext;
	public static Activity curActivity;
	public static Bundle curSavedInstanceState;
	/**
	 * One shared listener, created once here; login and loginFacebook attach this same instance to
	 * every open request they build.
	 */
	public static e0.i statusCallback = new SessionStatusCallback();

	// the list of permissions to be granted to the application when publish an item
	public static final List<String> PERMISSIONS_PUBLISH_ACTIONS = Arrays.asList("publish_actions");
	
	public static final List<String> PERMISSIONS_USER_FRIENDS = Arrays.asList("user_friends");

	/**
	 * context must be an Activity, otherwise the cast throws ClassCastException;
	 * savedInstanceState may be null, and login then skips the restore step.
	 */
	public static void init(Context context, Bundle savedInstanceState) {
		curContext	 = context;
	    curActivity	 = (Activity)curContext;
		curSavedInstanceState = savedInstanceState;
	}
	
	/**
	 * Builds and registers an instance only when e0.l() returns null; an existing instance goes
	 * straight to loginFacebook.
	 */
	public static void login () {
		e0 session = e0.l();
		if (session == null) {
		    Bundle savedSession = curSavedInstanceState;
		    if (savedSession != null) {
		        // restore the session saved in the instance state
		        byte[] sessionData = savedSession.getByteArray("com.facebook.sdk.Session.saveSessionKey");
		        // A missing key leaves session null, so the code falls through to constructing a
		        // fresh e0 below.
		        if (sessionData != null) {
		            ByteArrayInputStream stream = new ByteArrayInputStream(sessionData);
		            // Either exception logs a warning and drops the partly restored object, so
		            // unreadable saved bytes lead to a fresh instance rather than a crash.
		            try {
		                session = (e0) new ObjectInputStream(stream).readObject();
		                e0.a(curContext);
		                session.l = new k0(curContext);
		                if (statusCallback != null) {
		                    session.a(statusCallback);
		                }
		                session.g_3 = savedSession.getBundle("com.facebook.sdk.Session.authBundleKey");
		            } catch (ClassNotFoundException ex) {
		                Log.w(e0.o, "Unable to restore session", ex);
		                session = null;
		            } catch (IOException ex) {
		                Log.w(e0.o, "Unable to restore session.", ex);
		                session = null;
		            }
		        }
		    }
		    if (session == null) {
		        session = new e0(curContext, null, null, true);
		    }
		    e0.a(session);
		    e0.l().a(statusCallback);
		    
		    // Sends an open request at once, with READ, only for state CREATED_TOKEN_LOADED; other
		    // states are left to loginFacebook.
		    if (session.i().equals(i0.CREATED_TOKEN_LOADED)) {
		    	e0.f openRequest = new e0.f(curActivity);
		    	if (PERMISSIONS_PUBLISH_ACTIONS != null) {
		    		openRequest.f = PERMISSIONS_PUBLISH_ACTIONS;
		    	}
		    	if (PERMISSIONS_USER_FRIENDS != null) {
		    		openRequest.f = PERMISSIONS_USER_FRIENDS;
		    	}
		    	openRequest.d = statusCallback;
		        session.a(openRequest,k.READ);
		    }
		}
		
		// Runs on every call, both when an instance already existed and when one was just built
		// above.
		loginFacebook();

	}
	
	/**
	 * Expects e0.l() to be non-null, which login ensures before calling it; called directly with
	 * no instance it throws NullPointerException.
	 */
	public static void loginFacebook(){
		e0 session = e0.l();
	    // With k() true, c() is called only when j() is false; with both true nothing happens.
	    if (session.k()) {
	        if (!session.j()) {
	            session.c();
	        } 
	    } else {
	        // k() is already false here, so this branch is taken when j() is true and uses the
	        // static e0.a(activity, true, request) form instead of the instance call below.
	        if (session.k() || session.j()) {
	        	e0.i callback = statusCallback;
		    	e0.f openRequest = new e0.f(curActivity);         
	            openRequest.d = callback;
	            e0.a(curActivity, true, openRequest);
	        } else {
	        	e0.f openRequest = new e0.f(curActivity);
	        	if (PERMISSIONS_PUBLISH_ACTIONS != null) {
	        		openRequest.f = PERMISSIONS_PUBLISH_ACTIONS;
	        	}
	        	if (PERMISSIONS_USER_FRIENDS != null) {
	        		openRequest.f = PERMISSIONS_USER_FRIENDS;
	        	}
	        	openRequest.d = statusCallback;
	            session.a(openRequest,k.READ);
	        }
	    }
	}
	
	/**
	 * Only records the intent; the post itself happens when run is invoked later.
	 */
	public static void publishStory(){
		status = FacebookAndroidAPI.STATUS_SHARE;
		PageMain.setAPIStatus(PageMain.API_STATUS_FACEBOOK);
	}
	
	public static void inviteFriends(){
		status = FacebookAndroidAPI.STATUS_INVITEFRIENDS;
		PageMain.setAPIStatus(PageMain.API_STATUS_FACEBOOK);
	}
	
	public static void runInvite(){
		e0 session = e0.l();
		
		// The in-progress tip is shown only after this check passes, so the login path shows
		// nothing.
		if (session==null || session.j()) {
	    	FacebookAndroidAPI.login();
	    	return;
	    }else{
	    	DrawUtil.showTip(TextRes.getText(2745, "di_邀请好友中", null));
	    }
		
		// Check for user_friends permission
	    List<String> permissions = session.h();
	    // The permission request is sent, and the method then goes straight on to build the dialog
	    // without waiting for its result.
	    if (!isSubsetOf(PERMISSIONS_USER_FRIENDS, permissions)) {
	    	e0.e newPermissionsRequest = new e0.e(curActivity, PERMISSIONS_USER_FRIENDS);
	        session.a(newPermissionsRequest,k.READ);
	    }
	    
	    Bundle params = new Bundle();
	    params.putString("message", TextRes.getText(2738, "di_一起玩帝王三国", null));
	    params.putString("title", TextRes.getText(2737, "di_邀请好友", null));
	    
	    // Dialog text comes from TextRes ids with fallback keys; the listener stored in field f
	    // decides what the player sees.
	    e.d requestsDialogBuilder = new e.g(curContext, session, params);
	    requestsDialogBuilder.f = new e.f() {
	        @Override
	        public void onComplete(Bundle values, m error) {
	            // Success needs both error == null and a non-null "request" value; every other
	            // case shows the invite-failure text, id 1108.
	            if (error == null) {
	                // Application code for sent request
                	String requestId = values.getString("request");
                    if (requestId != null) {
                    	// While task progress is below its maximum, the invite counts toward the
                    	// task: popupMode is set to 1 and the award for TaskProgress.taskId is
                    	// requested. With curCount 0 and maxCount 1 the award is claimed; at
                    	// curCount 1 only the success message appears.
                    	if( TaskProgress.curCount < TaskProgress.maxCount ){
                			// 达成任务，自动领取奖励
                			AchieveTaskPage.popupMode = 1;
                			AchieveTaskPage.sendGainAward(TaskProgress.taskId, null);
                			DrawUtil.showTip(TextRes.getText(1911, "di_提示领取任务", null));
                			return;
                    	}else{
                    		DrawUtil.showResult(TextRes.getText(2736, "di_提示邀请成功", null));
                    	}
                    } else {
                    	DrawUtil.showResult(TextRes.getText(1108, "di_提示邀请失败", null));
                    }
	            } else {
	            	DrawUtil.showResult(TextRes.getText(1108, "di_提示邀请失败", null));
	            }
	        }
	    };
	    requestsDialogBuilder.a().show();
	}
	
	/**
	 * Same guard as runInvite; once past it, sends name, caption, description, link and picture to
	 * the "me/feed" path with POST.
	 */
	public static  void runShare(){
		e0 session = e0.l();
		
		if( session==null || session.j() ){
	    	FacebookAndroidAPI.login();
	    	return;
	    }else{
	    	DrawUtil.showTip("分享中...");
	    }
		
		// Check for publish permissions    
	    List<String> permissions = session.h();
	    // Asks for publish_actions with k.PUBLISH, again without waiting before the post is sent.
	    if (!isSubsetOf(PERMISSIONS_PUBLISH_ACTIONS, permissions)) {
	        session.a(new e0.e(curActivity, PERMISSIONS_PUBLISH_ACTIONS),k.PUBLISH);
	    }
		
		Bundle postParams = new Bundle();
		postParams.putString("name", TextRes.getText(2746, "di_分享标题", null));
		postParams.putString("caption", TextRes.getText(2747, "di_分享副标", null));
		postParams.putString("description", TextRes.getText(2748, "di_分享内容", null));
		postParams.putString("link", "https://m.facebook.com/appcenter/exampleapp?fbs=1601&preview=1&locale=zh_TW");
		postParams.putString("picture", "https://images.example/p128x128/app_icon.png");
		
		x.d callback = new x.d() {
		    @Override
		    public void onCompleted(d0 response) {
		       
		        // Any non-null response.d is shown as a share failure and skips the task check.
		        if (response.d != null ) {
		        	DrawUtil.showResult(TextRes.getText(2744, "di_提示分享失败", null));
		            return;
		        } 
		        
		        // Same task rule as the invite dialog: below maxCount the award is claimed,
		        // otherwise the plain success text, id 2743, is shown.
		        if( TaskProgress.curCount < TaskProgress.maxCount ){
        			// 达成任务，自动领取奖励
        			AchieveTaskPage.popupMode = 1;
        			AchieveTaskPage.sendGainAward(TaskProgress.taskId, null);
        			DrawUtil.showTip(TextRes.getText(1911, "di_提示领取任务", null));
        			return;
            	}else{
            		DrawUtil.showResult(TextRes.getText(2743, "di_提示分享成功", null));
            	}
		    }
		};
		
		x request = new x(session, "me/feed", postParams, 
		        s.POST, callback);

		z task = new z(request);
		task.execute();
	}
	
	/**
	 * Returns true when superset contains every element of subset; an empty subset yields true and
	 * duplicates make no difference. Example: ["user_friends"] against
	 * ["public_profile","user_friends"] gives true, and against ["public_profile"] gives false.
	 */
	public static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
	    for (String string : subset) {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	/**
	 * Must be called from the host Activity's onActivityResult so the login result reaches e0.l();
	 * throws NullPointerException if no instance exists.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		e0.l().a(curActivity, requestCode, resultCode, data);
	}
	
	/**
	 * status holds one value, so at most one branch runs; while status is still 0 nothing happens.
	 */
	public static void run(){
		if( status == STATUS_SHARE ){
			runShare();
		}
		if( status == STATUS_INVITEFRIENDS ){
			runInvite();
		}
	}

	/**
	 * The private constructor leaves statusCallback as the only instance; call drops the session
	 * argument and forwards state and exception.
	 */
	public static class SessionStatusCallback implements e0.i {
	    private SessionStatusCallback() {}

	    @Override
	    public void call(e0 session, i0 state, Exception exception) {
	    	onSessionStateChange(state, exception);
	    }
	}
	
	/**
	 * Acts only when state.b() is true and never reads exception; any other state change is
	 * ignored.
	 */
	public static void onSessionStateChange(i0 state, Exception exception) {
	    if (state.b()) {
	    	// get session and request user information
	    	x request = x.a(e0.l(), new x.e() { 
			    @Override
			    public void onCompleted(f user, d0 response) {
			    	// A non-null user resumes the pending action through run; a null one restarts
			    	// login, which can lead back here.
			    	if (user != null) {
			    		run();
			        }else{
			        	login();
			        }
			    } 
			});
	    	
	    	// The single request is wrapped in an array and passed to a_2.a with the "requests"
	    	// label, then sent as a list through x.b(new a0(...)).
	    	x requsetarray[] = {request};
	    	
	    	a_2.a(requsetarray, "requests");
	    	List<x> requests = Arrays.asList(requsetarray);
	         x.b(new a0(requests));
	         
	    }    
	     
	}
}
