package app.bridge

/**
 * Groups the tracking objects under one name; each property is the same singleton as the object
 * itself.
 */
object Bridges {
    val mainPage = MainAlbeDor;
    val dialog = DialogTrack;
    val subkit = SubkitTrack;
    val aiWriter = AiWriterBridge;
    val error = LanvoTro;
    val settings = SettingsTrack;
}
