package com.mibetia.dict;

/**
 * The banner shown: the own "buy full" banner, or an ad.
 */
enum BannerType {
	MIBETIA, ADV
}
