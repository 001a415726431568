/*
 * Local name for the SDK's single-bitmap extraction callback, adding no members.
 */
package com.oplus.aiwriter.framework.collect.base

import com.oplus.viewextract.ViewExtractSDK

interface SingleBitmapCallback : ViewExtractSDK.OnExtractBitmapCallback
