/*
 * Stand-in for the game's native engine (libctr.so), which is not rebuilt here. It gives the
 * engine side of the Java code's native methods: the certificate that verifies the monetization
 * parameters, and the engine callbacks, each of which logs one line with tag "engine" through
 * android.util.Log so that runs and tests can read what the game heard.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Logs one "engine" line through android.util.Log.i. */
static void engine_log(JNIEnv *env, const char *line)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, line));
}

/* The value of a Java system property, or NULL; release it with ReleaseStringUTFChars. */
static jstring system_property(JNIEnv *env, const char *name)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

/*
 * MonetizationManager.buildDataBytes: the DER bytes of the development certificate, read from the
 * file that the setting ctr.engine.certificate (system property, else environment variable
 * CTR_ENGINE_CERTIFICATE) names. NULL when there is none.
 */
JNIEXPORT jbyteArray JNICALL
Java_com_bridetro_monetization_MonetizationManager_buildDataBytes(JNIEnv *env, jclass clazz)
{
    jstring setting = system_property(env, "ctr.engine.certificate");
    const char *path = setting ? (*env)->GetStringUTFChars(env, setting, NULL) : getenv("CTR_ENGINE_CERTIFICATE");
    FILE *file = path ? fopen(path, "rb") : NULL;
    if (setting)
        (*env)->ReleaseStringUTFChars(env, setting, path);
    if (!file) {
        engine_log(env, "buildDataBytes no certificate");
        return NULL;
    }
    char buffer[16384];
    size_t length = fread(buffer, 1, sizeof buffer, file);
    fclose(file);
    jbyteArray bytes = (*env)->NewByteArray(env, (jsize) length);
    (*env)->SetByteArrayRegion(env, bytes, 0, (jsize) length, (const jbyte *) buffer);
    return bytes;
}

/* Youtube.nativeThumbnailLoaded: logs "thumbnailLoaded true" or "thumbnailLoaded false". */
JNIEXPORT void JNICALL
Java_com_zaldelix_ctr_Youtube_nativeThumbnailLoaded(JNIEnv *env, jobject youtube, jboolean success)
{
    engine_log(env, success ? "thumbnailLoaded true" : "thumbnailLoaded false");
}

/* Youtube.nativeEpisodeWatched: logs "episodeWatched <index>". */
JNIEXPORT void JNICALL
Java_com_zaldelix_ctr_Youtube_nativeEpisodeWatched(JNIEnv *env, jobject youtube, jint index)
{
    char line[64];
    snprintf(line, sizeof line, "episodeWatched %d", (int) index);
    engine_log(env, line);
}

/* Logs "<what> <product id>" for the billing callbacks. */
static void log_product(JNIEnv *env, const char *what, jstring productId)
{
    const char *id = productId ? (*env)->GetStringUTFChars(env, productId, NULL) : NULL;
    char line[512];
    snprintf(line, sizeof line, "%s %s", what, id ? id : "null");
    if (id)
        (*env)->ReleaseStringUTFChars(env, productId, id);
    engine_log(env, line);
}

/* CtrBillingManager.purchased: the game hears that the product was bought. */
JNIEXPORT void JNICALL
Java_com_zaldelix_ctr_billing_CtrBillingManager_purchased(JNIEnv *env, jobject self, jstring productId)
{
    log_product(env, "purchased", productId);
}

/* CtrBillingManager.purchaseCanceled: the game hears that the purchase did not happen. */
JNIEXPORT void JNICALL
Java_com_zaldelix_ctr_billing_CtrBillingManager_purchaseCanceled(JNIEnv *env, jobject self, jstring productId)
{
    log_product(env, "purchaseCanceled", productId);
}
