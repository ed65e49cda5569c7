/*
 * Stand-in for the outside native library libjplugin-share (see CountOut). The real library
 * signs the "time&md5(imei)" token that CountOut sends as imei_k; this stand-in cannot sign, so
 * checkstring hands the token back unchanged.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_pm_window_main_CountOut_checkstring(JNIEnv *env, jobject self, jstring str)
{
	(void) env;
	(void) self;
	return str;
}
