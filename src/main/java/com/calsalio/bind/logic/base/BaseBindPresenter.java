/*
 * Declares an empty abstract base for bind presenters that adds nothing to BasePresenter.
 */
package com.calsalio.bind.logic.base;

import com.calsalio.basic.base.BasePresenter;

public abstract class BaseBindPresenter<E, T> extends BasePresenter<E, T> {


}
