package com.amap.api.services.poisearch;

// Stand-in for AMap's PoiItemDetail: the stand-in search answers no detail queries.
public class PoiItemDetail {
}
