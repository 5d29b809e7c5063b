/*
 * Stand-in for the Wacom tablet's driver library "galvovio" (no tablet or driver can be had here).
 * It implements the three native methods of galvovio.Galvovio that tablet.Tablet calls. The pen is
 * a text file named by the environment variable GALVOVIO_PACKETS: every line appended to it after
 * open() is one packet of 8 integers in TabletPoint's PK_ order:
 * x y buttons azimuth altitude pressure time serial.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static FILE *packets = NULL;
static char line[256];
static size_t used = 0;

JNIEXPORT jint JNICALL Java_galvovio_Galvovio_close(JNIEnv *env, jclass cls) {
    if (packets != NULL)
        fclose(packets);
    packets = NULL;
    used = 0;
    return 0;
}

/* Opens the packet file (creating it if missing) and moves to its end: only later lines count. */
JNIEXPORT jint JNICALL Java_galvovio_Galvovio_open(JNIEnv *env, jclass cls) {
    const char *name = getenv("GALVOVIO_PACKETS");
    Java_galvovio_Galvovio_close(env, cls);
    if (name == NULL || (packets = fopen(name, "a+")) == NULL)
        return -1;
    fseek(packets, 0, SEEK_END);
    return 0;
}

/* Fills packet from the next complete line; a partial line waits for the rest of it. */
JNIEXPORT jint JNICALL Java_galvovio_Galvovio_getPacket(JNIEnv *env, jclass cls, jintArray packet) {
    jint p[8];
    int c;
    if (packets == NULL)
        return 0;
    while ((c = fgetc(packets)) != EOF) {
        if (c != '\n') {
            if (used < sizeof(line) - 1)
                line[used++] = (char) c;
            continue;
        }
        line[used] = '\0';
        used = 0;
        if (sscanf(line, "%d %d %d %d %d %d %d %d", &p[0], &p[1], &p[2], &p[3], &p[4], &p[5],
                   &p[6], &p[7]) == 8) {
            (*env)->SetIntArrayRegion(env, packet, 0, 8, p);
            return 1;
        }
    }
    clearerr(packets);
    return 0;
}
