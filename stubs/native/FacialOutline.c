/* Stand-in for the native FacialOutline face detector, which is not rebuilt here: the library
 * only has to load. The app's face engine (CrazyFaceEngine, Java) finds no face on its own. */
typedef int facial_outline_empty_unit;
