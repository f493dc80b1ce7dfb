// native-lib: hands the book's password to the viewer. The placeholder book in src/main/assets has none.
#include <jni.h>

extern "C" JNIEXPORT jstring JNICALL
Java_qualalia_weare_com_qualalia_MainActivity_stringFromJNI(JNIEnv *env, jobject) {
    return env->NewStringUTF("");
}
