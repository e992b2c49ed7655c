/*
 * A base screen that wires the presenter/model pattern by reflection. onCreate registers the
 * screen with ActivityManager, sets the layout, and creates the presenter and model from the
 * direct superclass's type arguments. It then joins them, runs initView and starts listening for
 * the two logout events. onDestroy undoes this in order: subscriptions, then presenter, then
 * registration.
 */
package com.calsalio.basic.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.calsalio.basic.utils.ActivityManager;

import java.lang.reflect.ParameterizedType;

import rx.functions.Action1;
import java.lang.reflect.Type;

/**
 * Screen of the presenter/model pattern: sets the layout from getLayoutId, makes the presenter (T)
 * and model (E) named by the subclass's type arguments, joins them to this screen, then calls
 * initView.
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends FragmentActivity {
    public T mPresenter;
    public E mModel;
    /**
     * Per-screen subscriptions. The event subjects behind them are shared by all RxManage
     * instances, so a post from anywhere reaches this screen until it is destroyed.
     */
    protected RxManage mRxManage = new RxManage();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // The layout is set before initView so that views can be found there.
        setContentView(getLayoutId());
        // Null when the type argument is missing, is not a plain class, or has no accessible
        // no-argument constructor; the screen then runs without it.
        mPresenter = newTypeArgument(0);
        mModel = newTypeArgument(1);
        if (mPresenter != null) {
            // Set before setVM because setVM calls onStart, which may need getActivity.
            mPresenter.mContext = this;
            // A screen that does not implement BaseView gives its presenter no view or model, and
            // onStart is never called. Otherwise onStart runs before initView.
            if (this instanceof BaseView) {
                mPresenter.setVM(this, mModel);
            }
        }
        initView();
        // The literal matches ECode.EC_OTHERS_LOGIN. Both this event and "refreshTokenError",
        // which TokenManager posts, end in onLoginoutListener on the main thread. A null message
        // shows as the text "null".
        mRxManage.on("othersLogin", new Action1<Object>() {
            @Override
            public void call(Object msg) {
                onLoginoutListener(String.valueOf(msg));
            }
        });
        mRxManage.on("refreshTokenError", new Action1<Object>() {
            @Override
            public void call(Object msg) {
                onLoginoutListener(String.valueOf(msg));
            }
        });
    }

    /**
     * The login ended (expired, or used on another phone): the cause is shown.
     */
    protected void onLoginoutListener(String cause) {
        tips(cause);
    }

    @SuppressWarnings("unchecked")
    private <X> X newTypeArgument(int index) {
        // Only the direct superclass is read, so a subclass of a subclass that already fixed T and
        // E gets null here.
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) return null;
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (args.length <= index || !(args[index] instanceof Class)) return null;
        try {
            return (X) ((Class<?>) args[index]).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            return null;
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public void tips(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void closeActivity() {
        finish();
    }

    public void jumpToTarget(Class<?> target) {
        jumpToTarget(target, null);
    }

    public void jumpToTarget(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions end first, so no event reaches a screen that is being torn down.
        mRxManage.clear();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
