package oms.mmc.viewpaper.http;

/**
 * The result type handed to OnDataCallBack by the guide's data requests; it carries nothing the
 * guide reads.
 */
public class BaseData {
}
