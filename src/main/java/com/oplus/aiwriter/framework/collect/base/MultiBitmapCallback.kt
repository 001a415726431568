/*
 * Local name for the SDK's multi-bitmap extraction callback, adding no members.
 */
package com.oplus.aiwriter.framework.collect.base

import com.oplus.viewextract.ViewExtractSDK

interface MultiBitmapCallback : ViewExtractSDK.OnExtractBitmapsCallback
