/* Stand-in for the native GPU filter renderer behind GpuToolLib: no GPU here, so init and uninit
 * answer 0, set keeps the picture it is given, and get copies that picture, unfiltered, into the
 * bitmap it is handed. */
#include <jni.h>

static jintArray picture = NULL;
static jint picWidth, picHeight;

static jint size(JNIEnv *env, jobject image, const char *getter) {
    jclass cls = (*env)->GetObjectClass(env, image);
    return (*env)->CallIntMethod(env, image, (*env)->GetMethodID(env, cls, getter, "()I"));
}

static void pixels(JNIEnv *env, jobject image, const char *method, jint width, jint height) {
    jclass cls = (*env)->GetObjectClass(env, image);
    jmethodID id = (*env)->GetMethodID(env, cls, method, "([IIIIIII)V");
    (*env)->CallVoidMethod(env, image, id, picture, 0, picWidth, 0, 0, width, height);
}

JNIEXPORT jint JNICALL Java_com_melnetor_crazyface_GpuToolLib_init(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_melnetor_crazyface_GpuToolLib_uninit(JNIEnv *env, jclass cls) {
    if (picture != NULL) {
        (*env)->DeleteGlobalRef(env, picture);
        picture = NULL;
    }
}

JNIEXPORT jint JNICALL Java_com_melnetor_crazyface_GpuToolLib_set(JNIEnv *env, jclass cls, jobject image) {
    Java_com_melnetor_crazyface_GpuToolLib_uninit(env, cls);
    picWidth = size(env, image, "getWidth");
    picHeight = size(env, image, "getHeight");
    jintArray local = (*env)->NewIntArray(env, picWidth * picHeight);
    picture = (*env)->NewGlobalRef(env, local);
    (*env)->DeleteLocalRef(env, local);
    pixels(env, image, "getPixels", picWidth, picHeight);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_melnetor_crazyface_GpuToolLib_get(JNIEnv *env, jclass cls, jobject image,
        jint method, jobjectArray resource) {
    if (picture == NULL) {
        return -1;
    }
    jint width = size(env, image, "getWidth"), height = size(env, image, "getHeight");
    pixels(env, image, "setPixels", width < picWidth ? width : picWidth, height < picHeight ? height : picHeight);
    return 0;
}
