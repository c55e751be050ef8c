/* Stand-in for the game's native library (libcocos2dcpp): it takes the requests that
   Cocos2dxCallback hands to the game and logs each with android.util.Log. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_org_cocos2dx_callback_Cocos2dxCallback_callbackRequestClient(
        JNIEnv *env, jclass cls, jint id, jstring s1, jstring s2, jstring s3, jstring s4, jstring s5) {
    jstring values[5] = {s1, s2, s3, s4, s5};
    char msg[65536];
    size_t n = snprintf(msg, sizeof msg, "%d ", id);
    for (int i = 0; i < 5 && n < sizeof msg; i++) {
        const char *c = values[i] ? (*env)->GetStringUTFChars(env, values[i], NULL) : NULL;
        n += snprintf(msg + n, sizeof msg - n, i ? ",%s" : "%s", c ? c : "");
        if (c) (*env)->ReleaseStringUTFChars(env, values[i], c);
    }
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, msg));
}
