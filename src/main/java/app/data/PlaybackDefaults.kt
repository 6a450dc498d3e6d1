package app.data

import app.push.SoundMode

/** Used when no sound mode is stored or the stored one is not recognized. */
val defaultSoundMode: SoundMode = SoundMode.INFINITE
