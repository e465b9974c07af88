/*
 * Decides whether a request URI may be served, either anonymously or for a user account and/or
 * client id, and throttles allowed calls per API key. hasAnonymousApiGrant checks the API's own
 * scope. hasApiGrant gathers grant records from the user, the user's roles and resources, and the
 * client. It merges them by the app.permission-mode property and passes them to hasGrant for path
 * matching. Both routes call limiting, which takes a permit from a RateLimiter held in a static
 * map shared by every instance and thread. Errors are written into the returned APIResult through
 * setExceptionResult instead of being thrown.
 */
package com.lc.ibps.platform.provider;

import cn.hutool.core.text.StrSpliter;

import com.google.common.util.concurrent.RateLimiter;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.auth.constants.ApiGrantType;
import com.lc.ibps.auth.constants.ApiScope;
import com.lc.ibps.auth.constants.Scope;
import com.lc.ibps.auth.persistence.entity.AuthApiGrantPo;
import com.lc.ibps.auth.persistence.entity.AuthAppApiPo;
import com.lc.ibps.auth.repository.AuthApiGrantRepository;
import com.lc.ibps.auth.repository.AuthAppApiRepository;
import com.lc.ibps.auth.repository.AuthClientRepository;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.helper.RegDataToUser;
import com.lc.ibps.cloud.oauth.server.service.IRegService;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;
import com.lc.ibps.org.auth.repository.ResourcesRepository;
import com.lc.ibps.org.party.persistence.entity.PartyRolePo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.org.party.repository.PartyRoleRepository;
import com.lc.ibps.org.party.repository.PartyUserRepository;
import com.lc.ibps.platform.api.IAuthApiGrantService;
import com.lc.ibps.register.persistence.entity.RegDataPo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.eclipse.collections.impl.map.mutable.ConcurrentHashMap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "接口授权管理", value = "接口授权管理 ")
@Service
public class PlatformAuthApiGrantProvider extends GenericProvider implements IAuthApiGrantService {

	@Resource
	private AuthClientRepository authClientRepository;
	
	@Resource
	private AuthAppApiRepository authApiRepository;
	
	@Resource
	private AuthApiGrantRepository authApiGrantRepository;
	
	@Resource
	private ResourcesRepository resourcesRepository;
	
	@Resource
	private PartyRoleRepository partyRoleRepository;
	
	@Resource
	private PartyUserRepository partyUserRepository;
	
	@Autowired
	@Lazy
	private IRegService regService;
	
	@Autowired
	private Environment environment;
	
	/**
	 * Keyed by API key. Each limiter keeps the rate it was created with, so later changes to a
	 * grant's limit or to the active profile do not reach a key that is already cached.
	 */
	private static Map<String, RateLimiter> rateLimiterCache = new ConcurrentHashMap();

	@ApiOperation(value = "判断接口是否匿名访问", notes = "根据传入接口地址，判断是否存在接口授权匿名")
	@Override
	public APIResult<Boolean> hasAnonymousApiGrant(
			@ApiParam(name = "uri", value = "接口地址", required = true) @RequestParam(name = "uri", required = true) String uri) {
		
		APIResult<Boolean> result = new APIResult<>();
		// Starts as false, so an unknown URI, a non-anonymous scope or any exception leaves access
		// denied.
		result.setData(false);

		try {
			
			// 根据api地址判断如果存在，则为该接口授权匿名页授权
			AuthAppApiPo po = authApiRepository.getByApiUri(uri);
			if(BeanUtils.isNotEmpty(po)) {
				// This is a substring check, so the anonymous value anywhere inside the scope
				// string is enough.
				if(StringUtil.isNotBlank(po.getScope()) && po.getScope().contains(ApiScope.ANONYMOUS.getValue())) {
					//接口限流
					result.setData(true);
					// Data is already true here; a throttled call keeps true and only gains a
					// "limit" variable of 0, so callers must check that variable as well.
					String env = environment.getProperty("spring.profiles.active");
					// Boolean.valueOf returns true only for "true" in any case, so every other
					// value of app.limit turns throttling off; if the property is absent the
					// default is on.
					boolean isLimit = Boolean.valueOf(environment.getProperty("app.limit", "true"));
					if(isLimit) {
						try {
							limiting(env, po.getApiKey(), po.getLimit(), po.getTestLimit(), uri);
						}catch (Exception e) {
							result.addVariable("limit", 0);
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors from the lookup or from reading the result are reported with the system-auth
			// error code.
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_AUTH.getCode(), StateEnum.ERROR_SYSTEM_AUTH.getText(), e);
		}

		return result;
	}
		
	@ApiOperation(value = "判断接口授权", notes = "根据传入接口地址，判断是否存在接口授权。应用接入标识、用户账号至少必填一个参数.")
	@Override
	public APIResult<Boolean> hasApiGrant(@ApiParam(name = "uri", value = "接口地址", required = true) @RequestParam(name = "uri", required = true) String uri,
			@ApiParam(name = "clientId", value = "应用接入标识", required = false) @RequestParam(name = "clientId", required = false) String clientId,
			@ApiParam(name = "account", value = "用户账号", required = false) @RequestParam(name = "account", required = false) String account) {
		
		APIResult<Boolean> result = new APIResult<>();
		result.setData(false);
		List<AuthApiGrantPo> userAuthApiGrants = null;
		List<AuthApiGrantPo> clientAuthApiGrants = null;

		try {
			logger.debug("Request grant parameter clientId={}, account={}.", clientId, account);
			// At least one identity is required; the exception is caught below and reported as an
			// auth error.
			if(StringUtil.isBlank(clientId) && StringUtil.isBlank(account)) {
				throw new BaseException("应用接入标识clientId、用户账号account至少必填一个参数");
			}
			
			String scope = Scope.API.getValue();
			// Defaults to "exclusion"; any value other than exclusion or un-exclusion fails at the
			// final else branch.
			String permissionMode = environment.getProperty("app.permission-mode", "exclusion");
			
			//获取用户API授权列表（包括角色和资源授权）
			if(StringUtil.isNotBlank(account)) {
				// Every grant lookup in this method sits between setSkipInternal and
				// removeSkipInternal; keep that pair around any lookup you add.
				authApiGrantRepository.setSkipInternal();
				//获取用户API授权列表
				userAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKey(ApiGrantType.USER.getValue(), account);
				authApiGrantRepository.removeSkipInternal();
				// Swapped for an empty list so role and resource grants can be appended to it.
				if(BeanUtils.isEmpty(userAuthApiGrants)) {
					userAuthApiGrants = new ArrayList<>();
				}
				
				PartyUserPo user = null;
				
				// 手机号
				if (StringValidator.isMobile(account)) {
					APIResult<RegDataPo> regResult = regService.get(account);
					RegDataPo regDataPo = null;
					if (regResult.isSuccess() && BeanUtils.isNotEmpty(regResult.getData())) {
						regDataPo = regResult.getData();
						user = RegDataToUser.toUser(regDataPo);
					}
				}
				if (BeanUtils.isEmpty(user)) {
					user = partyUserRepository.getByAccount(account);
				}
				
				if(BeanUtils.isNotEmpty(user)) {
					//根据用户查找角色列表
					List<PartyRolePo> roles = partyRoleRepository.findRoleByUID(user.getUserId());
					if(BeanUtils.isNotEmpty(roles)) {
						List<AuthApiGrantPo> tmpAuthApiGrants = null;
						List<String> roleAliases = new ArrayList<>();
						for(PartyRolePo role : roles) {
							roleAliases.add(role.getRoleAlias());
						}
						authApiGrantRepository.setSkipInternal();
						tmpAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKeys(ApiGrantType.ROLE.getValue(), roleAliases);
						authApiGrantRepository.removeSkipInternal();
						if(BeanUtils.isNotEmpty(tmpAuthApiGrants)) {
							// removeAll followed by addAll replaces entries equal to the role
							// grants instead of duplicating them; this relies on AuthApiGrantPo
							// equality.
							userAuthApiGrants.removeAll(tmpAuthApiGrants);
							userAuthApiGrants.addAll(tmpAuthApiGrants);
						}
					}
					
					//根据用户查找资源列表
					List<ResourcesPo> resources = resourcesRepository.findByUserId(user.getUserId(), false);
					if(BeanUtils.isNotEmpty(resources)) {
						List<AuthApiGrantPo> tmpAuthApiGrants = null;
						List<String> resAliases = new ArrayList<>();
						for(ResourcesPo resource : resources) {
							resAliases.add(resource.getAlias());
						}
						authApiGrantRepository.setSkipInternal();
						tmpAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKeys(ApiGrantType.RES.getValue(), resAliases);
						authApiGrantRepository.removeSkipInternal();
						if(BeanUtils.isNotEmpty(tmpAuthApiGrants)) {
							userAuthApiGrants.removeAll(tmpAuthApiGrants);
							userAuthApiGrants.addAll(tmpAuthApiGrants);
						}
					}
				}
			}
			
			//获取客户端API授权
			if(StringUtil.isNotBlank(clientId)) {
				// A client without the API scope fails the whole check, even when the account has
				// grants of its own.
				if(!authClientRepository.isValidScope(clientId, scope)) {
					throw new BaseException("Auth client is not validated for api scope.");
				}
				authApiGrantRepository.setSkipInternal();
				clientAuthApiGrants = authApiGrantRepository.findByGrantTypeGrantKey(ApiGrantType.CLIENT.getValue(), clientId);
				authApiGrantRepository.removeSkipInternal();
				if(BeanUtils.isEmpty(clientAuthApiGrants)) {
					clientAuthApiGrants = new ArrayList<>();
				}
			}
			
			//判断接口授权
			if("exclusion".equalsIgnoreCase(permissionMode)) {//互斥
				if(BeanUtils.isNotEmpty(userAuthApiGrants)) {
					hasGrant(uri, result, userAuthApiGrants);
				}else if(BeanUtils.isNotEmpty(clientAuthApiGrants)){
					hasGrant(uri, result, clientAuthApiGrants);
				}
			}else if("un-exclusion".equalsIgnoreCase(permissionMode)){//不互斥
				// In un-exclusion mode the client grants are merged into the user list, with
				// duplicates replaced, and matched together.
				if(userAuthApiGrants == null) {
					userAuthApiGrants = new ArrayList<>();
				}
				if(clientAuthApiGrants != null) {
					userAuthApiGrants.removeAll(clientAuthApiGrants);
					userAuthApiGrants.addAll(clientAuthApiGrants);
				}
				if(BeanUtils.isNotEmpty(userAuthApiGrants)) {
					hasGrant(uri, result, userAuthApiGrants);
				}
			}else {
				throw new BaseException("Permission mode ["+permissionMode+"] is not validated.");
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_SYSTEM_AUTH.getCode(), StateEnum.ERROR_SYSTEM_AUTH.getText(), e);
		}

		return result;
	}
	
	/**
	 * Walks the grants in list order and stops at the first one that matches. A grant matches on
	 * exact string equality, or when both paths have the same number of segments and each grant
	 * segment is "*", a "{...}" placeholder, or the identical text. Example: /api/{id}/info
	 * matches /api/42/info but not /api/42. If the matching grant's limiter refuses, data becomes
	 * false with limit 0 and no later grant is tried.
	 */
	private void hasGrant(String uri, APIResult<Boolean> result, List<AuthApiGrantPo> authApiGrants) {
		String[] uriArray = StrSpliter.splitPathToArray(uri);
		AuthApiGrantPo authApiGrant = null;
		String[] grantUrlArray = null;
		String uriElement = null;
		String grantUrlElement = null;
		String pattern = "^\\{.*\\}$";
		boolean isMatch = false;
		int len = 0;
		
		//接口限流
		String env = environment.getProperty("spring.profiles.active");
		boolean isLimit = Boolean.valueOf(environment.getProperty("app.limit", "true"));

		for(int i = 0, l = authApiGrants.size(); i < l; i++) {
			authApiGrant = authApiGrants.get(i);
			if(!authApiGrant.getApiUrl().equals(uri)) {
				grantUrlArray = StrSpliter.splitPathToArray(authApiGrant.getApiUrl());
				// A different segment count can never match, so the segment loop is skipped.
				if(uriArray.length != grantUrlArray.length) {
					continue;
				}
				// Reset for each grant; if both paths split into no segments, isMatch stays false
				// and only exact equality can succeed.
				isMatch = false;
				len = uriArray.length;
				for(int j = 0; j < len; j++) {
					uriElement = uriArray[j];
					grantUrlElement = grantUrlArray[j];
					// A placeholder segment matches any single request segment but never spans
					// more than one.
					if(StringValidator.valid(pattern, grantUrlElement) || "*".equals(grantUrlElement)) {
						isMatch = true;
					}else {
						if(!grantUrlElement.equals(uriElement)) {
							isMatch = false;
							break;
						}
						isMatch = true;
					}
				}
				if(isMatch) {
					if(isLimit) {
						try {
							limiting(env, authApiGrant.getApiKey(), authApiGrant.getLimit(), authApiGrant.getTestLimit(), uri);
						}catch (Exception e) {
							result.setData(false);
							result.addVariable("limit", 0);
							break;
						}
					}
					result.setData(true);
					break;
				}
			}else {
				if(isLimit) {
					try {
						limiting(env, authApiGrant.getApiKey(), authApiGrant.getLimit(), authApiGrant.getTestLimit(), uri);
					}catch (Exception e) {
						result.setData(false);
						result.addVariable("limit", 0);
						break;
					}
				}
				result.setData(true);
				break;
			}
		}
	}

	/**
	 * Signals throttling by throwing BaseException; every caller catches it and marks the result
	 * with limit 0.
	 */
	private void limiting(String env, String apiKey, Long limit, Long testLimit, String uri) {
		
		double limitReal = getLimit(env, limit, testLimit);
		logger.debug("Interface[{}] allowed {} requests for 1 second.", uri, limitReal);
		RateLimiter limiter = getRateLimiter(limitReal, apiKey);
		// tryAcquire does not block: it returns false at once when no permit is free.
		boolean ok = limiter.tryAcquire();
		logger.debug("Current limiting is {}.", ok);
		if(!ok) {
			throw new BaseException("Interface["+uri+"] is limiting.");
		}
	}
	
	/**
	 * computeIfAbsent creates one limiter per key even when threads race on first use; whichever
	 * caller arrives first fixes the rate.
	 */
	private RateLimiter getRateLimiter(double limit, String apiKey) {
		RateLimiter limiter = null;
		if(rateLimiterCache.containsKey(apiKey)) {
			limiter = rateLimiterCache.get(apiKey);
			logger.debug("limiter ==> {}, {}, is old.", limiter, apiKey);
		}else {
			limiter = rateLimiterCache.computeIfAbsent(apiKey, key -> RateLimiter.create(limit));
			logger.debug("limiter ==> {}, {} is new, max requests is {} for 1 second.", limiter, apiKey, limit);
		}
		return limiter;
	}
	
	/**
	 * Only a profile string exactly equal to "prod" uses limit. A null profile or a list such as
	 * "prod,dev" falls to testLimit. A null chosen value throws NullPointerException, which
	 * callers treat as throttled.
	 */
	private double getLimit(String env, Long limit, Long testLimit) {
		if("prod".equals(env)) {
			return limit.doubleValue();
		}else {
			return testLimit.doubleValue();
		}
	}
}
