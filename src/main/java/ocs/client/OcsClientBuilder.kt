/*
 * This is the client builder type for OcsClient's static API descriptor, and it adds no members.
 */
package ocs.client

import com.oplus.ocs.base.common.api.Api

class OcsClientBuilder : Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>()
