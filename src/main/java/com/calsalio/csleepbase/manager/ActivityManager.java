/*
 * Keeps a stack of open BaseActivity screens in a lazily created singleton: addActivity pushes,
 * the finish methods pop or remove entries and call finish(), and getCurrentActContext reads the
 * top.
 */
package com.calsalio.csleepbase.manager;

import android.content.Context;

import com.calsalio.csleepbase.ui.base.BaseActivity;

import java.util.Stack;

/**
 * Activity 栈管理单例
 */
public class ActivityManager {
	Stack<BaseActivity> mActivities;
	static ActivityManager mng;
	private ActivityManager() {
		mActivities = new Stack<BaseActivity>();
	}
	public static ActivityManager getManager(){
		if(mng==null){
			mng = new ActivityManager();
		}
		return mng;
	}
	
	public void addActivity(BaseActivity act){
		mActivities.push(act);
	}
	
	public void finishActivity(BaseActivity act){
		mActivities.remove(act);
		act.finish();
	}
	
	public void finishActivity(){
		// pop() on an empty Stack throws EmptyStackException, so call this only while activities
		// are registered.
		BaseActivity act =  mActivities.pop();
		act.finish();
	}
	
	public void finishAllActivity(){
		while(!mActivities.isEmpty()){
			BaseActivity act =  mActivities.pop();
			act.finish();
		}
	}
	
	public void finishAllActivity(BaseActivity exceptAct){
		while(!mActivities.isEmpty()){
			BaseActivity act =  mActivities.pop();
			if(act!=exceptAct)
			act.finish();
		}
		// exceptAct is pushed back even if it was never on the stack, leaving it as the only
		// entry.
		mActivities.push(exceptAct);
	}
	
	public Stack<BaseActivity> getStack(){
		return mActivities;
	}
	
	public void finishNextActivity(BaseActivity exceptAdct){
		int size = mActivities.size();
		//如果栈顶是exceptAdct 且size >2
		if(mActivities.get(size-1)==exceptAdct&&size>2){
			BaseActivity act = mActivities.get(size-2);
			mActivities.remove(size-2);
			act.finish();
		}
	}
	
	/**
	 * 获取当前的Activity
	 */
	public Context getCurrentActContext(){
		if(!mActivities.isEmpty()){
			return mActivities.lastElement();
		}
		return null;
	}
}
