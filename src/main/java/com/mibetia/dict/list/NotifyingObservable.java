package com.mibetia.dict.list;

import java.util.Observable;

/**
 * An Observable whose observers hear every notifyObservers call, with no setChanged before it.
 */
final class NotifyingObservable extends Observable {
	@Override
	public void notifyObservers(Object arg){
		setChanged();
		super.notifyObservers(arg);
	}
}
