/*
 * Single place to get the shared account, language, receipt and city-POI data objects, each from
 * its class's own instance accessor.
 */
package com.meituan.overseamerchant.data.source

import com.meituan.overseamerchant.data.source.local.LocalCityPoiStore
import com.meituan.overseamerchant.data.source.remote.MerchantRemoteDataSource

object DataSourceProvider {

    fun getAccountStore(): MerchantRepository {
        return MerchantRepository.getOrCreateInstance()
    }

    fun getLanguageProvider(): LanguageProvider {
        return LanguageProviderImpl.getInstance()
    }

    fun getReceiptRepository(): ReceiptRepository {
        return ReceiptRepository.getInstance()
    }

    fun getRepository(): CityPoiRepositoryImpl {
        // obtain keeps its first instance, so these sources only matter on the first call.
        return CityPoiRepositoryImpl.obtain(
                LocalCityPoiStore.getOrCreateInstance, MerchantRemoteDataSource.getInstance())
    }
}
