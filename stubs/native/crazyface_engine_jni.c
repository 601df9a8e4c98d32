/* Stand-in for the native GPU filter renderer behind GpuToolLib: no GPU here, so init, set and
 * uninit answer 0 and get leaves the bitmap as it is. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_melnetor_crazyface_GpuToolLib_init(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_melnetor_crazyface_GpuToolLib_set(JNIEnv *env, jclass cls, jobject image) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_melnetor_crazyface_GpuToolLib_get(JNIEnv *env, jclass cls, jobject image,
        jint method, jobjectArray resource) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_melnetor_crazyface_GpuToolLib_uninit(JNIEnv *env, jclass cls) {
}
