/*
 * Stand-in for the host platform: the form host. open builds a form's view, model and controls from
 * metadata/<formId>.json, starts its plug-ins and fires the opening events; the view then runs
 * operations, opens child forms and closes. What the form shows (visibility, notifications, status,
 * forms it opened) is kept and can be read back.
 */
package kd.bos.mvc.form;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.ext.hr.ruleengine.controls.RuleCondition;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class FormView implements IFormView {
    private static final Map<String, FormView> VIEWS = new HashMap<>();
    private final FormShowParameter parameter;
    private final FormView parentView;
    private final JSONObject metadata;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final List<String> tipNotifications = new ArrayList<>();
    private final List<String> errorNotifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final AbstractFormDataModel model;
    private List<Map<String, Object>> customControlMetas;
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private OperationStatus status;

    private FormView(FormShowParameter parameter, FormView parentView) {
        this.parameter = parameter;
        this.parentView = parentView;
        this.metadata = EntityMetadataCache.loadMetadata(parameter.getFormId());
        if (parameter.getPageId() == null) {
            parameter.setPageId(UUID.randomUUID().toString().replace("-", ""));
        }
        Map<String, List<String>> entryFields = new LinkedHashMap<>();
        JSONObject entries = metadata.getJSONObject("entries");
        if (entries != null) {
            entries.keySet().forEach(entry -> {
                entryFields.put(entry, entries.getJSONArray(entry).toJavaList(String.class));
                controls.put(entry, new EntryGrid(entry));
            });
        }
        JSONObject controlTypes = metadata.getJSONObject("controls");
        if (controlTypes != null) {
            controlTypes.forEach((key, type) -> controls.put(key, createControl(key, (String) type)));
        }
        this.model = new AbstractFormDataModel(entryFields, plugins);
    }

    private static Control createControl(String key, String type) {
        switch (type) {
            case "Label":
                return new Label(key);
            case "TreeView":
                return new TreeView(key);
            case "Container":
                return new Container(key);
            case "RuleCondition":
                return new RuleCondition(key);
            default:
                return new Control(key);
        }
    }

    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parentView) {
        FormView view = new FormView(parameter, parentView);
        VIEWS.put(parameter.getPageId(), view);
        JSONArray pluginNames = view.metadata.getJSONArray("plugins");
        for (String pluginName : pluginNames == null ? new ArrayList<String>() : pluginNames.toJavaList(String.class)) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(pluginName).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot start plug-in " + pluginName, e);
            }
        }
        String entity = view.metadata.getString("entity");
        if (entity != null && parameter instanceof BaseShowParameter && ((BaseShowParameter) parameter).getPkId() != null) {
            view.model.setDataEntity(new HRBaseServiceHelper(entity).queryOne(entity, ((BaseShowParameter) parameter).getPkId()));
        }
        PreOpenFormEventArgs preOpenFormEventArgs = new PreOpenFormEventArgs(parameter);
        view.plugins.forEach(plugin -> plugin.preOpenForm(preOpenFormEventArgs));
        view.status = parameter.getStatus();
        LoadCustomControlMetasArgs metasArgs = new LoadCustomControlMetasArgs(parameter);
        view.plugins.forEach(plugin -> plugin.loadCustomControlMetas(metasArgs));
        view.customControlMetas = metasArgs.getItems();
        EventObject event = new EventObject(view);
        view.plugins.forEach(plugin -> plugin.registerListener(event));
        view.plugins.forEach(plugin -> plugin.afterCreateNewData(event));
        view.plugins.forEach(plugin -> plugin.beforeBindData(event));
        view.plugins.forEach(plugin -> plugin.afterBindData(event));
        return view;
    }

    /**
     * Runs an operation: a plug-in may cancel it before it runs; save-type operations store the
     * header as one row of the form's entity.
     */
    public OperationResult invokeOperation(String operateKey) {
        OperationResult result = new OperationResult();
        BeforeDoOperationEventArgs beforeArgs = new BeforeDoOperationEventArgs(new FormOperate(operateKey));
        plugins.forEach(plugin -> plugin.beforeDoOperation(beforeArgs));
        if (beforeArgs.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        // Only these four keys touch storage, and each one saves the header row to the in-memory
        // store. Any other key runs only the before and after events, unlike the platform, which
        // carries out the operation configured for the form.
        switch (operateKey) {
            case "save":
            case "submit":
            case "confirmchange":
            case "confirmchangenoaudit":
                new HRBaseServiceHelper(metadata.getString("entity")).save(new DynamicObject[]{model.getDataEntity()});
                break;
            default:
                break;
        }
        AfterDoOperationEventArgs afterArgs = new AfterDoOperationEventArgs(this, operateKey, result);
        plugins.forEach(plugin -> plugin.afterDoOperation(afterArgs));
        return result;
    }

    public void close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        plugins.forEach(plugin -> plugin.beforeClosed(event));
    }

    public FormView getView(String pageId) {
        return VIEWS.get(pageId);
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public String getPageId() {
        return parameter.getPageId();
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public FormView getParentView() {
        return parentView;
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, Control::new);
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key, true);
    }

    public OperationStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    /**
     * Opens the child form at once, in the same call, with this view as its parent. The platform
     * instead shows the form on the client.
     */
    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        open(parameter, this);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /**
     * Only records the message so getTipNotifications can read it back, whereas the platform's
     * view shows it to the user.
     */
    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    public List<String> getTipNotifications() {
        return tipNotifications;
    }

    @Override
    public void showErrorNotification(String message) {
        errorNotifications.add(message);
    }

    public List<String> getErrorNotifications() {
        return errorNotifications;
    }

    public List<Map<String, Object>> getCustomControlMetas() {
        return customControlMetas;
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void setSelectedRows(ListSelectedRowCollection selectedRows) {
        this.selectedRows = selectedRows;
    }

    /**
     * Does nothing in this stub, whereas the platform sends the given view's pending client
     * actions with this form's response.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    /**
     * Does nothing in this stub, whereas the platform refreshes the named control on the client
     * from the model's current value.
     */
    @Override
    public void updateView(String key) {
    }
}
