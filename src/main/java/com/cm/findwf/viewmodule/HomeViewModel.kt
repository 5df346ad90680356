/*
 * Loads navigation tabs and time data from MainRepository in GlobalScope coroutines and posts them
 * to LiveData. Token status is recomputed through switchMap each time refreshToken writes the
 * trigger.
 */
package com.cm.findwf.viewmodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.cm.findwf.entity.NavTabEntity
import com.cm.findwf.repository.MainRepository
import com.zm.common.utils.LogUtils

import entity.AsyTimeEntity

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 首页的 ViewModule 用于请求导航、时间和 token 等信息
 */

class HomeViewModel : ViewModel() {

    val navTabs = MutableLiveData<List<NavTabEntity>>()

    private val tokenRequest = MutableLiveData<Int>()

    fun refreshToken() {
        // Setting the value fires switchMap even when the value is unchanged, so each call asks
        // getToken again. It must run on the main thread.
        tokenRequest.value = 1
    }

    //token 是否正常
    val token: LiveData<Boolean> = Transformations.switchMap(tokenRequest) {
        MainRepository.getToken()
    }


    fun loadNavTabs() {
        GlobalScope.launch {
            MainRepository.getNavTabs().also {
                LogUtils.tag("CleanTag").i("SplashFragment it=$it")
                // A null result leaves the previous tab list in place.
                if (it != null) {
                    navTabs.postValue(it)
                }
            }
        }
    }

    val asyTime = MutableLiveData<AsyTimeEntity>()

    fun loadAsyTime() {
        GlobalScope.launch {
            val result = MainRepository.getAsyTime()
            // postValue is needed because the coroutine runs off the main thread.
            asyTime.postValue(result)
        }
    }


}
