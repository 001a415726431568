// Stand-in for the AI client core's messenger type as the SDKs' ITransmit names it
// (com.oplus.aiunit.core.callback.AppContextHolder): the same type as IAIMessenger.
package com.oplus.aiunit.core.callback

typealias AppContextHolder = IAIMessenger
