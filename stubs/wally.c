/*
 * Stand-in for the game's native engine libwally: it defines only the natives that the Java
 * side calls, and each prints its name and arguments on Java's System.out.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...)
{
    char line[256];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define GAME(name) Java_com_solsatra_android_ANMP_GloftWWHM_Game_##name
#define RENDERER(name) Java_com_solsatra_android_ANMP_GloftWWHM_GameRenderer_##name

JNIEXPORT void JNICALL GAME(nativeInit)(JNIEnv *env, jclass cls)
{
    say(env, "Game.nativeInit()");
}

JNIEXPORT void JNICALL GAME(nativeOnKeyDown)(JNIEnv *env, jclass cls, jint key)
{
    say(env, "nativeOnKeyDown(%d)", key);
}

JNIEXPORT void JNICALL GAME(nativeOnKeyUp)(JNIEnv *env, jclass cls, jint key)
{
    say(env, "nativeOnKeyUp(%d)", key);
}

JNIEXPORT void JNICALL GAME(nativeAccelerator)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    say(env, "nativeAccelerator(%g, %g, %g)", x, y, z);
}

JNIEXPORT void JNICALL GAME(nativeOrientation)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    say(env, "nativeOrientation(%g, %g, %g)", x, y, z);
}

JNIEXPORT void JNICALL RENDERER(nativeInit)(JNIEnv *env, jclass cls, jint manufacturer, jint width, jint height, jstring version)
{
    const char *text = version ? (*env)->GetStringUTFChars(env, version, NULL) : NULL;
    say(env, "GameRenderer.nativeInit(%d, %d, %d, %s)", manufacturer, width, height, text ? text : "null");
    if (text)
        (*env)->ReleaseStringUTFChars(env, version, text);
}

JNIEXPORT void JNICALL RENDERER(nativeRender)(JNIEnv *env, jclass cls)
{
    say(env, "nativeRender()");
}

JNIEXPORT void JNICALL RENDERER(nativeResize)(JNIEnv *env, jclass cls, jint width, jint height)
{
    say(env, "nativeResize(%d, %d)", width, height);
}
