/*
 * Serves as the app's entry Activity and hosts the Flutter UI.
 */
package com.renbenix.aima_tuanbiao

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity()
