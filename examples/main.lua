-- Example for the example host: uses both plug-ins, starting from a timer and the listeners, and
-- prints what the listeners hear.
local inmobi = require "plugin.inmobi"
local adfully = require "plugin.adfullyReward"

local function inmobiListener(event)
	print(event.name .. " heard: " .. event.message)
	if event.message == "Banner ad is loaded" then
		print("isBannerLoaded: " .. tostring(inmobi.isBannerLoaded()))
	elseif event.message == "Native ad is loaded" then
		inmobi.showNativeAd({placementId = "1002", width = 320, top = 100, left = 160})
	end
end

local played = false
local function rewardListener(event)
	print("reward movie heard: " .. event.message .. " (appId " .. event.appId .. ", adNetwork " .. tostring(event.adNetwork) .. ")")
	if event.message == "AdsFetchCompleted" and not played then
		played = true
		print("isPrepared: " .. tostring(adfully.isPrepared()))
		adfully.play()
	end
end

local function nativeVideoListener(event)
	print("native video heard: " .. event.message)
	if event.message == "load finished" then
		adfully.showNativeVideo()
	end
end

timer.performWithDelay(100, function()
	inmobi.init("example-account")
	inmobi.initBanner(inmobiListener, {placementId = "1001", width = 320, height = 50})
	inmobi.showBanner()
	inmobi.initNativeAd(inmobiListener, {placementId = "1002"})
	adfully.init("example-app", rewardListener)
	adfully.initNativeVideo("example-native", nativeVideoListener)
end)

timer.performWithDelay(1000, function()
	inmobi.hideBanner()
	inmobi.hideNativeAd("1002")
end)
