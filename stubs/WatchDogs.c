/*
 * Stand-in for the engine's native library libWatchDogs (the game engine itself is not rebuilt):
 * only the native methods that the app's Java code declares. What the engine is handed is printed
 * through Java's System.out; sceConvert and sceInvert are a plain reversible pair that shifts each
 * printable ASCII character by one within that range.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void print(JNIEnv *env, const char *format, jstring a, jstring b)
{
    const char *ca = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *cb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    char line[2048];
    snprintf(line, sizeof line, format, ca ? ca : "null", cb ? cb : "null");
    if (ca) (*env)->ReleaseStringUTFChars(env, a, ca);
    if (cb) (*env)->ReleaseStringUTFChars(env, b, cb);

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/io/PrintStream"),
            "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_calranor_OnyxEngine_GcmBroadcastReceiver_onNotification(
        JNIEnv *env, jclass cls, jstring type, jstring senderId)
{
    print(env, "WatchDogs onNotification type=%s sender=%s", type, senderId);
}

JNIEXPORT void JNICALL Java_com_calranor_OnyxEngine_OnyxActivity_onRegistrationId(
        JNIEnv *env, jclass cls, jstring registrationId)
{
    print(env, "WatchDogs onRegistrationId %s", registrationId, NULL);
}

static jstring shift(JNIEnv *env, jstring token, int by)
{
    if (token == NULL) return NULL;
    jsize length = (*env)->GetStringLength(env, token);
    jchar *chars = malloc((length + 1) * sizeof(jchar));
    (*env)->GetStringRegion(env, token, 0, length, chars);
    for (jsize i = 0; i < length; i++)
        if (chars[i] >= 33 && chars[i] <= 126) chars[i] = 33 + (chars[i] - 33 + by + 94) % 94;
    jstring result = (*env)->NewString(env, chars, length);
    free(chars);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_ralverio_companionutil_CompanionUtilTokenUtil_sceConvert(
        JNIEnv *env, jclass cls, jstring token)
{
    return shift(env, token, 1);
}

JNIEXPORT jstring JNICALL Java_com_ralverio_companionutil_CompanionUtilTokenUtil_sceInvert(
        JNIEnv *env, jclass cls, jstring token)
{
    return shift(env, token, -1);
}
