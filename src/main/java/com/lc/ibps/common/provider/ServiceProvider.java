/*
 * Manages stored service definitions and runs them as HTTP or SOAP calls. It covers tree listing,
 * paged query, lookup by id or key, save, delete, URL checking, WSDL import and execution. Each
 * public method works inside a try block and turns any exception into an error result with the
 * ERROR_SERVICE state, so callers receive an APIResult rather than an exception. Execution goes
 * from execute or testService4NodeDef to a dispatcher, executeService or testService2, which
 * chooses a REST branch built on Apache HttpClient or a web-service branch that sends an InvokeCmd
 * to WebServiceClient. Parameter values come from getQuerys, which reads the requestData JSON and
 * resolves each entry as dynamic, fixed or script.
 */
package com.lc.ibps.common.provider;

import com.google.common.collect.Lists;
import com.lc.ibps.api.base.constants.ResourceEnum;
import com.lc.ibps.api.base.constants.ServiceEnum;
import com.lc.ibps.api.base.constants.SourceEnum;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.service.api.model.InvokeCmd;
import com.lc.ibps.base.service.api.model.InvokeResult;
import com.lc.ibps.base.service.model.impl.DefaultInvokeCmd;
import com.lc.ibps.base.service.ws.WebServiceClient;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.common.api.IServiceService;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;
import com.lc.ibps.common.serv.repository.ServiceRepository;
import com.lc.ibps.common.serv.utils.ServiceUtils;
import com.lc.ibps.common.vo.ServiceExecuteVo;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.collections.MapUtils;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.client.fluent.Request;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 服务
 */
@Api(tags = { "服务管理管理" }, value = "服务管理数据")
@Service
public class ServiceProvider extends GenericProvider implements IServiceService {
    // Serves every read, builds the domain objects used for save and delete, and parses WSDL
    // addresses into ServicePo lists.
    @Resource
    private ServiceRepository serviceRepository;
    
    // Evaluates the defaultValue of script-type parameters; getQuerys is its only user.
    @Resource
    private GroovyScriptEngine scriptEngine;

    // Returns every stored service plus one synthetic root node, so the client can build the tree
    // from parentId links.
    @Override
    @ApiOperation(value = "获取服务树", notes = "获取服务树")
    public APIResult<List<ServicePo>> getTreeData() {
        APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
        try {
            logger.info("com.lc.ibps.common.provider.ServiceProvider.getTreeData()--->");
            List<ServicePo> pos = serviceRepository.findAll();
            // The appended node has id 0 and parentId -1, so records whose parentId is 0 attach to
            // it.
            buildRoot(pos);
            result.setData(pos);
            result.setMessage("获取服务树成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        } finally {
            // Runs in finally so the data-source selection held by DbContextHolder is reset
            // whether the load succeeded or failed.
            DbContextHolder.clearDataSource();
        }
        return result;
    }

    @Override
    @ApiOperation(value = "服务管理列表(分页条件查询)数据", notes = "服务管理列表(分页条件查询)数据")
    public APIResult<APIPageList<ServicePo>> query(@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<ServicePo>> result = new APIResult<APIPageList<ServicePo>>();
        try {
            // getQueryFilter and getAPIPageList come from GenericProvider; the plain repository
            // list is wrapped as a page for the response.
            QueryFilter queryFilter = getQueryFilter(request);
            List<ServicePo> data = serviceRepository.query(queryFilter);
            
            APIPageList<ServicePo> apiPageData = getAPIPageList(data);
            result.setData(apiPageData);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }
    
    @Override
    @ApiOperation(value = "根据id查询服务管理", notes = "根据id查询服务管理")
    public APIResult<ServicePo> get(@ApiParam(name = "serviceId", value = "服务Id", required = true) @RequestParam(name = "serviceId", required = true) String serviceId) {
        APIResult<ServicePo> result = new APIResult<ServicePo>();
        try {
            // No not-found check is made here; whatever the repository returns is passed through
            // as data.
            ServicePo servicePo = serviceRepository.get(serviceId);
            result.setData(servicePo);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }

    @Override
    @ApiOperation(value = "保存", notes = "保存服务管理信息")
    public APIResult<Void> save(@ApiParam(name = "servicePo", value = "服务管理对象", required = true) @RequestBody(required = true) ServicePo servicePo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            logger.info(" com.lc.ibps.serv.provider.ServiceProvider.save()--->servicePo: {}", servicePo.toString());
            
            // Persistence goes through the domain object built from the PO, not through the
            // repository directly.
            com.lc.ibps.common.serv.domain.Service service = serviceRepository.newInstance(servicePo);
            service.save();
            result.setMessage("保存服务管理成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }

    @Override
    @ApiOperation(value = "删除", notes = "删除服务管理")
    public APIResult<Void> remove(@ApiParam(name = "ids", value = "服务管理ID数组", required = true) @RequestParam(name = "ids", required = true) String[] ids) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            // An empty domain instance is enough here, because the ids alone select the rows to
            // delete.
            com.lc.ibps.common.serv.domain.Service domain = serviceRepository.newInstance();
            domain.deleteByIds(ids);
            
            result.setMessage("删除服务管理成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }
    
    @Override
    @ApiOperation(value = "运行服务", notes = "运行服务")
    public APIResult<Object> execute(@ApiParam(name = "serviceExecuteVo", value = "服务请求执行对象", required = true) @RequestBody(required = true) ServiceExecuteVo serviceExecuteVo) {
        APIResult<Object> apiResult = new APIResult<Object>();
        Object result = null;
        
        logger.info("com.lc.ibps.common.provider.ServiceProvider.execute()--->serviceExecuteVo: {}", serviceExecuteVo.toString());
        
        try {
            // 1.type是test时为服务测试调用，使用传入的servicePo，address不能为空
            // 2.非test时，按key从数据库获取服务信息后，使用params执行服务
            if (StringUtil.isNotEmpty(serviceExecuteVo.getType()) && "test".equalsIgnoreCase(serviceExecuteVo.getType())) {
                // 该servicePo请求后不保存在数据库，纯粹做测试使用
                ServicePo servicePo = serviceExecuteVo.getServicePo();
                // These fields are read only to run the same URL checks used by parseService; the
                // null first argument means no WSDL is loaded.
                String address = servicePo.getAddress();
                String type = servicePo.getType();
                String parentId = servicePo.getParentId();
                String method = servicePo.getMethod();
                
                validateServiceUrl(null, address, method, parentId, type);
                // Test calls pass null params. The REST branch then sends no query, header or body
                // from the caller, and the web-service branch takes values from the requestData
                // definitions.
                result = executeService(servicePo, null);
                apiResult.setMessage("测试服务成功");
            } else {
                String key = serviceExecuteVo.getKey();
                Map<String, Object> params = serviceExecuteVo.getParams();
                // A null or empty lookup stops the call with an error that names the key.
                ServicePo service = serviceRepository.getByKey(key);
                if (BeanUtils.isEmpty(service)) {
                    logger.warn("服务标识{}不存在，请检查服务数据！", key);
                    throw new BaseException("服务标识【" + key + "】不存在，请检查服务数据！");
                }
                
                logger.debug("=========执行后置服务标识：{}，是否忽略异常：{}=========>", service.getKey(), service.getIgnoreException());
                // Only an ignoreException value of exactly "N" rethrows. Any other value, null
                // included, logs the failure and leaves result null, so the call still reports
                // success with null data.
                try {
                    result = executeService(service, params);
                } catch (Exception e) {
                    if ("N".equals(service.getIgnoreException())) {
                        throw new BaseException("服务【" + service.getAddress() + "】调用异常", e);
                    }
                    logger.warn("服务【{}】调用异常", service.getAddress(), e);
                }
            }
            
            // Both branches reach here; data is null when a failure was ignored.
            apiResult.setData(result);
        } catch (Exception e) {
            setExceptionResult(apiResult, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return apiResult;
    }

    @Override
    @ApiOperation(value = "加载服务", notes = "加载服务")
    public APIResult<ServicePo> loadByKey(@ApiParam(name = "key", value = "服务key", required = true) @RequestParam(name = "key", required = true) String key) {
        APIResult<ServicePo> result = new APIResult<ServicePo>();
        try {
            // Unlike execute, a missing key is not an error here; data is whatever getByKey
            // returned.
            ServicePo po = serviceRepository.getByKey(key);
            result.setData(po);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }

    // Changes the given list in place by appending the root last, so the caller must pass a
    // modifiable list.
    private void buildRoot(List<ServicePo> serviceList) {
        ServicePo service = new ServicePo();
        service.setId("0");
        service.setName("服务树");
        service.setParentId("-1");
        serviceList.add(service);
    }

    @Override
    @ApiOperation(value = "解析服务地址", notes = "解析服务地址")
    public APIResult<Void> parseService(@ApiParam(name = "url", value = "服务地址", required = true) @RequestParam(name = "url", required = true) String url,
        @ApiParam(name = "method", value = "请求方式", required = false) @RequestParam(name = "method", required = false, defaultValue = "POST") String method,
        @ApiParam(name = "type", value = "类型", required = true) @RequestParam(name = "type", required = true) String type,
        @ApiParam(name = "parentId", value = "父节点", required = false) @RequestParam(name = "parentId", required = false, defaultValue = "2") String parentId) {
        
        APIResult<Void> result = new APIResult<Void>();
        try {
            logger.info("com.lc.ibps.common.provider.ServiceProvider.parseService()--->url: {}, method: {}, type: {}, parentId: {}", url, method, type, parentId);
            
            // Local resources are given as paths relative to this application, so the base URL is
            // put in front before checking; for example /api/x becomes the base URL followed by
            // /api/x.
            if (ResourceEnum.LOCAL.getCode().equals(type)) {
                url = AppUtil.getBaseUrl() + url;
            }
            
            // A null result is passed, so this only validates the address and never loads WSDL.
            validateServiceUrl(null, url, method, parentId, type);
            
            result.setMessage("解析服务地址成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }
    
    @Override
    @ApiOperation(value = "解析服务地址", notes = "解析服务地址", hidden = true)
    public APIResult<Void> parseService4NodeDef(@ApiParam(name = "url", value = "服务地址", required = true) @RequestParam(name = "url", required = true) String url,
        @ApiParam(name = "method", value = "请求方式", required = false) @RequestParam(name = "method", required = false, defaultValue = "POST") String method) {
        
        APIResult<Void> result = new APIResult<Void>();
        try {
            logger.info("com.lc.ibps.common.provider.ServiceProvider.parseService4NodeDef()--->url: {}, method: {}", url, method);
            
            // Passing the result means an address ending in ?wsdl or ?WSDL is parsed, and the
            // services are attached as a "data" variable rather than as the result's data.
            validateServiceUrl(result, url, method);
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }
    
    @Override
    @ApiOperation(value = "测试服务", notes = "测试服务", hidden = true)
    public APIResult<Object> testService4NodeDef(@ApiParam(name = "servicePo", value = "服务对象", required = true) @RequestBody(required = true) @Valid ServicePo servicePo) {
        APIResult<Object> result = new APIResult<Object>();
        try {
            logger.info("com.lc.ibps.common.provider.ServiceProvider.testService4NodeDef()--->servicePo: {}", servicePo.toString());

            // 请求前校验url地址
            validateServiceUrl(null, servicePo.getAddress(), servicePo.getMethod());
            
            // testService2 chooses SOAP or REST from the address suffix, not from the stored
            // serviceType field.
            Object testResult = testService2(servicePo);
            result.setData(testResult);
            result.setMessage("测试服务");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }
    
    @Override
    @ApiOperation(value = "添加wsdl服务", notes = "添加wsdl服务")
    public APIResult<List<ServicePo>> addWsdl(@ApiParam(name = "wsdl", value = "服务地址", required = true) @RequestParam(name = "wsdl", required = true) String wsdl,
        @ApiParam(name = "type", value = "类型", required = true) @RequestParam(name = "type", required = true, defaultValue = "remote") String type,
        @ApiParam(name = "parentId", value = "父节点", required = true) @RequestParam(name = "parentId", required = false, defaultValue = "2") String parentId) {
        APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
        try {
            logger.info("com.lc.ibps.common.provider.ServiceProvider.addWsdl()--->wsdl: {}, type: {}, parentId: {}", wsdl, type, parentId);
            
            // Passing result lets the check fill the result data with parsed services when the
            // address ends in ?wsdl; the list saved below comes from a separate loadByWsdl call.
            validateServiceUrl(result, wsdl, null, parentId, type);
            List<ServicePo> services = serviceRepository.loadByWsdl(parentId, type, wsdl);
            com.lc.ibps.common.serv.domain.Service service = serviceRepository.newInstance();
            // All parsed services are saved together through one domain instance.
            service.save(services);
            
            result.setMessage("添加wsdl服务");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }
    
    @Override
    @ApiOperation(value = "加载wsdl服务", notes = "加载wsdl服务")
    public APIResult<List<ServicePo>> loadWsdl(@ApiParam(name = "wsdl", value = "服务地址", required = true) @RequestParam(name = "wsdl", required = true) String wsdl,
        @ApiParam(name = "type", value = "类型", required = true) @RequestParam(name = "type", required = true, defaultValue = "remote") String type,
        @ApiParam(name = "parentId", value = "父节点", required = true) @RequestParam(name = "parentId", required = false, defaultValue = "2") String parentId) {
        APIResult<List<ServicePo>> result = new APIResult<List<ServicePo>>();
        try {
            logger.info("com.lc.ibps.common.provider.ServiceProvider.loadWsdl()--->wsdl: {}, type: {}, parentId: {}", wsdl, type, parentId);
            
            // Unlike addWsdl, nothing is saved; the parsed list is returned only when the address
            // ends with ?wsdl or ?WSDL.
            validateServiceUrl(result, wsdl, null, parentId, type);
            
            result.setMessage("加载wsdl服务");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SERVICE.getCode(), StateEnum.ERROR_SERVICE.getText(), e);
        }
        return result;
    }
    
    private void validateServiceUrl(APIResult<List<ServicePo>> resultMap, String target, String method, String parentId, String type) {
        if (StringUtil.isBlank(target)) {
            throw new BaseException("服务地址为空");
        }
        
        String prefix = "http://";
        String prefixs = "https://";
        if(!target.startsWith(prefixs) && !target.startsWith(prefix)) {
            throw new BaseException("服务地址无效，请以https://或http://开头");
        }
        
        if (target.length() <= prefix.length()) {
            throw new BaseException("服务地址不完整");
        }
        
        String[] urlArr = target.split("/");
        if (urlArr.length < 3) {
            throw new BaseException("服务地址不完整");
        }
        
        // 加载wsdl服务
        if (BeanUtils.isNotEmpty(resultMap) && (target.endsWith("?wsdl") || target.endsWith("?WSDL"))) {
            // The parsed list becomes the data of the caller's result object.
            List<ServicePo> services = serviceRepository.loadByWsdl(parentId, type, target);
            resultMap.setData(services);
        }
    }
    
    // Sends a one-off request for a ServicePo without reading its serviceType. Parameter values
    // come from requestData through getQuerys with no caller params, so dynamic entries read their
    // value from their own definition.
    private Object testService2(ServicePo servicePo) {
        String target = servicePo.getAddress();
        String method = servicePo.getMethod();
        
        String suffix = "wsdl";
        String suffixs = "WSDL";
        String serviceTypeRestful = ServiceEnum.RESTFUL.getCode();
        String serviceTypeWebservice = ServiceEnum.WEBSERVICE.getCode();
        String serviceType = serviceTypeRestful;
        if (target.endsWith(suffix) || target.endsWith(suffixs)) {
            serviceType = serviceTypeWebservice;
        }
        
        Object result = null;
        if (serviceTypeRestful.equals(serviceType)) {
            // headers stays null, so no extra headers are sent on any request in this branch.
            Header[] headers = null;
            
            if (HttpMethod.POST.name().equalsIgnoreCase(method)) {
                // The pairs are built before the body check, so the required-value and script
                // checks in getQuerys run even when the body comes from
                // ServiceUtils.getRequestBody.
                List<NameValuePair> nameValuePairs = getQuerys(servicePo, null);
                if (ServiceUtils.isBodyRequest(servicePo)) {
                    // bodyString方式，添加到请求参数中
                    Request request = Request.Post(target);
                    request.setHeaders(headers);
                    request.bodyString(ServiceUtils.getRequestBody(servicePo), ContentType.APPLICATION_JSON);
                    try {
                        // The response is read as UTF-8 text. returnContent also raises an
                        // IOException for an error HTTP status, so that case is wrapped as
                        // BaseException too.
                        result = request.execute().returnContent().asString(Consts.UTF_8);
                    } catch (IOException e) {
                        throw new BaseException(e);
                    }
                } else {
                    result = ApacheHttpClient.doPost(target, nameValuePairs, headers);
                }
            } else if (HttpMethod.GET.name().equalsIgnoreCase(method)) {
                // GET parameters are the resolved pairs flattened into a map, so a repeated name
                // keeps only its last value.
                Map<String, String> paramMap = setGetParams(servicePo);
                result = ApacheHttpClient.doGet(target, paramMap, headers);
            } else {
                throw new BaseException("服务请求类型暂不支持，目前支持类型：POST、GET");
            }
        } else if (serviceTypeWebservice.equals(serviceType)) {
            // namespace, operation and soapAction come from the PO's web-service settings; SOAP
            // action is switched on only when soapAction is exactly "Y".
            Map<String, String> webServiceSetting = ServiceUtils.getWebServiceSetting(servicePo);
            String namespace = webServiceSetting.get("namespace");
            String operation = webServiceSetting.get("operation");
            String soapAction = webServiceSetting.get("soapAction");
            
            InvokeCmd cmd = new DefaultInvokeCmd();
            cmd.setAddress(target);
            cmd.setOperatorNamespace(namespace);
            cmd.setOperatorName(operation);
            cmd.setJsonParam(buildParamJson(servicePo));
            cmd.setSoapAction("Y".equals(soapAction));
            
            WebServiceClient webServiceClient = AppUtil.getBean(WebServiceClient.class);
            InvokeResult iresult = webServiceClient.invoke(cmd);
            
            // A SOAP fault is rethrown, so it never becomes result data.
            if (iresult.isFault()) {
                throw new BaseException(iresult.getException());
            } else {
                result = iresult.getJson();
            }
        } else {
            throw new BaseException("服务类型暂不支持，目前支持类型：restful、webservice");
        }
        
        return result;
    }
    
    // Serialises the parameters resolved without caller values as a JSON object string, for
    // example {"a":"1"}.
    private String buildParamJson(ServicePo servicePo) {
        Map<String, String> params = setGetParams(servicePo);
        return JacksonUtil.toJsonString(params);
    }
    
    // Resolves parameters using the caller's values for dynamic entries, then serialises them the
    // same way.
    private String buildParamJson(ServicePo servicePo, Map<String, Object> params) {
        List<NameValuePair> nameValuePairs = getQuerys(servicePo, params);
        Map<String, String> paramMap = setGetParams(nameValuePairs);
        return JacksonUtil.toJsonString(paramMap);
    }
    
    // Collapses the resolved pairs into a map; a later pair with the same name overwrites an
    // earlier one.
    private Map<String, String> setGetParams(ServicePo servicePo) {
        Map<String, String> params = new HashMap<String, String>();
        List<NameValuePair> nameValuePairs = getQuerys(servicePo, null);
        if (BeanUtils.isNotEmpty(nameValuePairs)) {
            for (NameValuePair nameValuePair : nameValuePairs) {
                params.put(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
        return params;
    }
    
    // Same collapse as above, but for pairs already built; the list must not be null.
    private Map<String, String> setGetParams(List<NameValuePair> nameValuePairs) {
        Map<String, String> params = new HashMap<String, String>();
        for (NameValuePair nameValuePair : nameValuePairs) {
            params.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        return params;
    }
    
    // A missing or empty value becomes an empty string rather than null, so the required check in
    // getQuerys can flag it; any other value is turned into text, so the number 5 gives "5".
    private String getDynamicValue(String name, Map<String, Object> params) {
        Object value = params.get(name);
        return BeanUtils.isEmpty(value) ? "" : value.toString();
    }
    
    // Runs the same address checks as the five-argument overload. With a result and a ?wsdl or
    // ?WSDL address, it adds services parsed with no parent or type as the "data" variable.
    private void validateServiceUrl(APIResult<Void> result, String target, String method) {
        if (StringUtil.isBlank(target)) {
            throw new BaseException("服务地址为空");
        }
        
        String prefix = "http://";
        String prefixs = "https://";
        if(!target.startsWith(prefixs) && !target.startsWith(prefix)) {
            throw new BaseException("服务地址无效，请以https://或http://开头");
        }
        
        if (target.length() <= prefix.length()) {
            throw new BaseException("服务地址不完整");
        }
        
        String[] urlArr = target.split("/");
        if (urlArr.length < 3) {
            throw new BaseException("服务地址不完整");
        }
        
        // 加载wsdl服务
        if (BeanUtils.isNotEmpty(result) && (target.endsWith("?wsdl") || target.endsWith("?WSDL"))) {
            List<ServicePo> services = serviceRepository.loadByWsdl(null, null, target);
            result.addVariable("data", services);
        }
    }
    
    /**
     * 组装参数
     */
    public List<NameValuePair> getQuerys(ServicePo servicePo, Map<String, Object> params) {
        // An empty list is returned when the PO has no requestData or when that data parses to an
        // empty map.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        
        if (BeanUtils.isEmpty(servicePo.getRequestData())) {
            return nameValuePairs;
        }
        
        // requestData is JSON whose "querys" entry holds a list of JSON strings, and each string
        // describes one parameter with name, type, isRequire and defaultValue.
        Map<String, Object> request = JacksonUtil.toMap(servicePo.getRequestData());
        if (BeanUtils.isEmpty(request)) {
            return nameValuePairs;
        }
        
        // These hold the current entry's fields and are overwritten for each entry in the loop.
        String name = "";
        String required = "";
        String type = "";
        String value = "";
        
        List<String> querys = JacksonUtil.getDTOList(request.get("querys").toString(), String.class);
        for (String paramString : querys) {
            Map<String, Object> paramMap = JacksonUtil.toMap(paramString);
            
            name = (String) paramMap.get("name");
            type = (String) paramMap.get("type");
            required = (String) paramMap.get("isRequire");
            value = (String) paramMap.get("defaultValue");
            
            // Dynamic entries look up their name in the caller's params when params is non-empty;
            // otherwise they look up their own name inside their definition map.
            if (SourceEnum.DYNAMIC.getCode().equalsIgnoreCase(type)) {
                if (BeanUtils.isNotEmpty(params)) {
                    value = getDynamicValue(name, params);
                } else {
                    value = getDynamicValue(name, paramMap);
                }
            } else if (SourceEnum.FIXED.getCode().equalsIgnoreCase(type)) {
                // Fixed entries use defaultValue as it is, with a null value turned into an empty
                // string.
                value = BeanUtils.isEmpty(value) ? "" : value;
            } else if (SourceEnum.SCRIPT.getCode().equalsIgnoreCase(type)) {
                // 只执行已保存服务的脚本，请求传入的服务（测试调用）须与已保存的服务相同
                ServicePo stored = serviceRepository.getByKey(servicePo.getKey());
                if (BeanUtils.isEmpty(stored) || !servicePo.getRequestData().equals(stored.getRequestData())) {
                    throw new BaseException("服务参数【" + name + "】的脚本只在已保存的服务中执行！");
                }
                // defaultValue holds the script source here, and its string result becomes the
                // parameter value.
                value = scriptEngine.executeString(value, null);
            } else {
                // Any other type, a null type included, stops the whole build with an error.
                throw new BaseException("服务参数【" + name.toString() + "】类型【" + type + "】不支持！");
            }
            
            // Only an isRequire of exactly "Y" makes an empty value an error; for example, a fixed
            // entry with no default and isRequire Y fails here.
            if ("Y".equals(required) && BeanUtils.isEmpty(value)) {
                throw new BaseException("服务参数【" + name.toString() + "】值为空！");
            }
            
            // Pairs keep the order of the querys list, and duplicate names are kept.
            nameValuePairs.add(new BasicNameValuePair(name, value));
        }
        
        return nameValuePairs;
    }
    
    // Dispatches on the PO's serviceType field. REST calls take query, header, body and bodyType
    // from params, while web-service calls resolve parameters through getQuerys. The response text
    // or JSON is returned, and an unsupported method or type throws.
    private Object executeService(ServicePo servicePo, Map<String, Object> params) {
        String address = servicePo.getAddress();
        String method = servicePo.getMethod();
        String serviceType = servicePo.getServiceType();
        
        Object result = null;
        if (ServiceEnum.RESTFUL.getCode().equals(serviceType)) {
            // A null params map becomes an empty one, so the lookups below return null instead of
            // failing.
            if (params == null) {
                params = new HashMap<String, Object>();
            }
            Object query = params.get("query");
            Object header = params.get("header");
            Object body = params.get("body");
            Object bodyType = params.get("bodyType");
            
            Request request = null;
            // 查询参数拼接到请求地址上
            String url = buildUrl(address, query);
            if (HttpMethod.POST.name().equalsIgnoreCase(method)) {
                request = Request.Post(url);

                // The body type defaults to form. Any other bodyType, such as json, sends the body
                // as a JSON string; the comparison ignores case.
                String type = "form";
                if (BeanUtils.isNotEmpty(bodyType)) {
                    type = (String) bodyType;
                }
                
                if (type.equalsIgnoreCase("form")) {
                    Iterable<? extends NameValuePair> form = buildBodyForm(body);
                    // An empty or non-map body leaves the POST without a form body.
                    if (BeanUtils.isNotEmpty(form)) {
                        request.bodyForm(form);
                    }
                } else {
                    // For a non-form type the body must already be a JSON string; buildBodyString
                    // casts it and sends an empty string when it is empty.
                    request.bodyString(buildBodyString(body), ContentType.APPLICATION_JSON);
                }
            } else if (HttpMethod.GET.name().equalsIgnoreCase(method)) {
                request = Request.Get(url);
            } else {
                throw new BaseException("服务请求类型暂不支持，目前支持类型：POST、GET");
            }
            
            // Headers are added after the request is built, for either method, and before it is
            // executed.
            handleHeader(request, header);
            
            try {
                result = request.execute().returnContent().asString(Consts.UTF_8);
            } catch (IOException e) {
                throw new BaseException(e);
            }
        } else if (ServiceEnum.WEBSERVICE.getCode().equals(serviceType)) {
            Map<String, String> webServiceSetting = ServiceUtils.getWebServiceSetting(servicePo);
            String namespace = webServiceSetting.get("namespace");
            String operation = webServiceSetting.get("operation");
            String soapAction = webServiceSetting.get("soapAction");
            
            InvokeCmd cmd = new DefaultInvokeCmd();
            cmd.setAddress(address);
            cmd.setOperatorNamespace(namespace);
            cmd.setOperatorName(operation);
            // Non-empty caller params supply the dynamic entries; otherwise values come from the
            // parameter definitions alone.
            if (BeanUtils.isNotEmpty(params)) {
                cmd.setJsonParam(buildParamJson(servicePo, params));
            } else {
                cmd.setJsonParam(buildParamJson(servicePo));
            }
            cmd.setSoapAction("Y".equals(soapAction));
            
            WebServiceClient webServiceClient = AppUtil.getBean(WebServiceClient.class);
            InvokeResult iresult = webServiceClient.invoke(cmd);
            
            if (iresult.isFault()) {
                throw new BaseException(iresult.getException());
            } else {
                result = iresult.getJson();
            }
        } else {
            throw new BaseException("服务类型暂不支持，目前支持类型：restful、webservice");
        }
        
        logger.debug("服务【{}:{}】【{}】执行结果==>{}", servicePo.getKey(), servicePo.getName(), servicePo.getAddress(), result);

        return result;
    }
    
    // A null or empty body gives an empty string; any other value must be a String.
    private String buildBodyString(Object body) {
        if (BeanUtils.isEmpty(body)) {
            return "";
        }
        return (String) body;
    }
    
    // Adds each entry of a header map as a request header, turning values into text and keeping
    // null as null; anything that is not a non-empty map is ignored.
    @SuppressWarnings("unchecked")
    private void handleHeader(Request request, Object header) {
        if (BeanUtils.isEmpty(header) || !(header instanceof Map)) {
            return;
        }

        Map<String, Object> headers = (Map<String, Object>) header;
        for (Map.Entry<String, Object> entry : headers.entrySet()) {
            request.addHeader(entry.getKey(), Objects.toString(entry.getValue(), null));
        }
    }
    
    // Only a non-empty map changes the address; any other query value leaves it unchanged.
    @SuppressWarnings("unchecked")
    private String buildUrl(String address, Object query) {
        if (BeanUtils.isEmpty(query) || !(query instanceof Map)) {
            return address;
        }

        Map<String, Object> paramMap = (Map<String, Object>) query;
        return buildGetParam(address, paramMap);
    }
    
    // Returns null rather than an empty list for a missing or non-map body, and the caller checks
    // for that before calling bodyForm.
    @SuppressWarnings("unchecked")
    private Iterable<? extends NameValuePair> buildBodyForm(Object body) {
        if (BeanUtils.isEmpty(body) || !(body instanceof Map)) {
            return null;
        }

        Map<String, Object> paramMap = (Map<String, Object>) body;
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            paramList.add(new BasicNameValuePair(entry.getKey(), Objects.toString(entry.getValue(), null)));
        }
        
        return paramList;
    }
    
    private static String buildGetParam(String url, Map<String, Object> paramMap) {
        if (MapUtils.isNotEmpty(paramMap)) {
            List<NameValuePair> paramList = Lists.newArrayListWithCapacity(paramMap.size());
            for (String key : paramMap.keySet()) {
                paramList.add(new BasicNameValuePair(key, Objects.toString(paramMap.get(key), null)));
            }
            url += ("?" + URLEncodedUtils.format(paramList, Consts.UTF_8));
        }
        
        return url;
    }
    
}
