package screenshot

/**
 * The view side of [ScreenShotHost]: the layout that draws the map provides the screenshot.
 */
interface MindMapScreenShotProvider : ScreenShotHost
