package com.mibetia.dict;

/**
 * Why the download is offered: no database yet, or an outdated one.
 */
enum UpdateState {
	FIRST, UPDATE
}
