package repository

import app.push.DeviceInfo
import io.reactivex.rxjava3.core.Single

interface DeviceInfoRepository {
    fun getClientInfo(): Single<DeviceInfo>
}
