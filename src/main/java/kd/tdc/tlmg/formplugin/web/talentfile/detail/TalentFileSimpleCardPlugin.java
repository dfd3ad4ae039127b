/*
 * Builds a read-only summary card for one talent file. It shows the person's name, number and
 * photo, a gender icon, the company, organizations and workplace, the position, the employee
 * group, the validity dates, and avatar rows for direct superiors and for the main heads of the
 * administrative organization. Two framework callbacks share the work, and each one queries the
 * talent file on its own, using the id in the talentfile custom parameter. loadCustomControlMetas
 * builds the avatar rows as control metadata under leaderflex and orgownerflex. afterCreateNewData
 * fills the labels and hides the emptyleader and emptyorgowner placeholders when the same lookups
 * return data. Static factory methods build the avatar panels, labels and images, giving each one
 * an id and key with an index suffix.
 */
package kd.tdc.tlmg.formplugin.web.talentfile.detail;

import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Label;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.ImageAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tdc.tdcs.bussiness.application.external.HrpiService;
import kd.tdc.tdcs.common.perchange.PositionTypeEnum;
import kd.tdc.tlmg.bussiness.application.external.HRApplicationService;
import kd.tdc.tlmg.bussiness.application.service.TalentFileApplicationService;
import kd.tdc.tlmg.common.utils.StyleBuilder;

public class TalentFileSimpleCardPlugin extends HRDynamicFormBasePlugin {

    private static final Log LOGGER = LogFactory.getLog(TalentFileSimpleCardPlugin.class);
    /**
     * Custom parameter key that carries the talent file id; both callbacks parse it through its
     * string form, so a missing parameter fails before any query runs.
     */
    private static final String TALENTFILE = "talentfile";
    private static final String HEADSCULPTURE = "headsculpture";
    private static final String ADMIN_ORG = "adminorg";

    /*****切换单元格key值******/
    private static final String BU_TITLE = "butitle";
    private static final String ADMIN_ORG_TITLE = "adminorgtitle";
    private static final String EMP_GROUP_TITLE = "empgrouptitle";
    private static final String EFF_DATE_TITLE = "effdatetitle";
    private static final String LABELAP = "labelap";

    // 性别图标
    private static final String ICONMAN = "iconman";
    private static final String ICONWOMAN = "iconwoman";
    private static final String ICONOTHER = "iconother";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        HRApplicationService hrApplicationService = new HRApplicationService();
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        FormShowParameter fsp = this.getView().getFormShowParameter();
        Long talentFileId = Long.parseLong(fsp.getCustomParam(TALENTFILE).toString());
        String selectProperties = "employee,person,position,job,stdposition,org,"
                + "adminorg,affiliateadminorg,empgroup,empposrel,empposrel.depemp,"
                + "empposrel.workplace,empposrel.postype,empposrel.posstatus,"
                + "company,apositiontype,createtime,datastatus,bred,brled";
        // Every property read below, including dotted paths such as empposrel.depemp and the dates
        // bred and brled, is named in this select list; any property added to the card must be
        // added here too.
        DynamicObject talentFileDy = talentFileApplicationService.queryFilter(selectProperties, talentFileId);
        // 任职档案视图切换单元格 - 任职档案
        long personId = talentFileDy.getDynamicObject("person") == null ? 0L :
                talentFileDy.getDynamicObject("person").getLong("id");// 人员id
        DynamicObject position = talentFileDy.getDynamicObject("position");//岗位
        DynamicObject job = talentFileDy.getDynamicObject("job");//职务
        DynamicObject standardPosition = talentFileDy.getDynamicObject("stdposition");//标准岗位
        DynamicObject org = talentFileDy.getDynamicObject("org");//所在组织
        DynamicObject adminOrg = talentFileDy.getDynamicObject(ADMIN_ORG);//行政组织
        long adminOrgId = (adminOrg == null) ? 0L : adminOrg.getLong("id");//行政组织id
        DynamicObject company = talentFileDy.getDynamicObject("company");//法人组织
        DynamicObject workPlace = talentFileDy.getDynamicObject("empposrel.workplace");//工作地
        // The affiliate administrative organization, not adminorg, is what showOrgInfo shows under
        // the adminorg label; adminorg itself goes to showIconInfo.
        DynamicObject affOrg = talentFileDy.getDynamicObject("affiliateadminorg");//兼任行政组织
        DynamicObject empGroup = talentFileDy.getDynamicObject("empgroup");//员工组
        String positionType = talentFileDy.getString("apositiontype");//当前任职-岗位类型
        Date bred = talentFileDy.getDate("bred");//生效日期
        Date brled = talentFileDy.getDate("brled");//失效时间
        // 部门人员id
        long depEmpId = talentFileDy.getDynamicObject("empposrel.depemp") == null ? 0L :
                talentFileDy.getDynamicObject("empposrel.depemp").getLong("id");
        //获取人员基本信息
        Map<String, Object> map = hrApplicationService.getPersonBaseInfo(personId);
        // 任职档案视图切换单元格 - 人员信息
        showPersonInfo(map);
        // 任职档案视图切换单元格 - 性别图标、法人组织、行政组织、工作地
        showIconInfo(map.get("gender_id"), company, adminOrg, workPlace);
        // 任职档案视图切换单元格 - 岗位图标、岗位、职务、标准岗位、岗位类型
        showPosIconInfo(position, job, standardPosition, positionType);
        // 任职档案视图切换单元格 - BU\组织\员工组\生效时间\失效时间
        showOrgInfo(org, affOrg, empGroup, bred, brled);
        // 任职档案视图切换单元格 - 直接上级\所负责组织的主要负责人
        showLeaderAndOrgManagerInfo(depEmpId, adminOrgId);

        // 设置视图状态显示
        this.getView().setStatus(OperationStatus.VIEW);
    }
    /**
     * 任职档案视图切换单元格 - 直接上级\所负责组织的主要负责人
     */
    private void showLeaderAndOrgManagerInfo(long depEmpId, long adminOrgId) {
        HrpiService hrpiService = new HrpiService();
        // 任职档案视图切换单元格 -  直接上级
        Map<Long, List<Map<String, Object>>> directSuperiorList = hrpiService.getDirectSuperiorByDepempId(depEmpId);
        // leaderCount counts map entries, not people; any non-empty result hides the emptyleader
        // placeholder.
        int leaderCount = 0;
        if (!HRObjectUtils.isEmpty(directSuperiorList)) {
            leaderCount = directSuperiorList.size();
        }
        // 任职档案视图切换单元格 - 所负责组织的主要负责人
        List<Map<String, Object>> mainChargeInfoByOrg = hrpiService.getMainChargeInfoByOrg(adminOrgId);
        int mainChargerCount = 0;
        if (!HRObjectUtils.isEmpty(mainChargeInfoByOrg)) {
            mainChargerCount = mainChargeInfoByOrg.size();
        }

        // 有直接上级
        if (leaderCount != 0) {
            this.getView().setVisible(Boolean.FALSE, "emptyleader");
        }

        // 有负责组织的主要负责人
        if (mainChargerCount != 0) {
            this.getView().setVisible(Boolean.FALSE, "emptyorgowner");
        }
    }

    @Override
    public void loadCustomControlMetas(LoadCustomControlMetasArgs args) {
        super.loadCustomControlMetas(args);
        HrpiService hrpiService = new HrpiService();
        TalentFileApplicationService talentFileApplicationService = new TalentFileApplicationService();
        // The show parameter comes from the event source, and the talent file is queried again
        // with a select list that leaves out bred, which this path does not read.
        FormShowParameter source = (FormShowParameter)args.getSource();
        Long talentFileId = Long.parseLong(source.getCustomParam(TALENTFILE).toString());
        String selectProperties = "employee,person,position,job,stdposition,org,"
                                + "adminorg,affiliateadminorg,empgroup,empposrel,empposrel.depemp,"
                + "empposrel.workplace,empposrel.postype,empposrel.posstatus,"
                + "company,apositiontype,createtime,datastatus,brled";
        DynamicObject talentFileDy = talentFileApplicationService.queryFilter(selectProperties, talentFileId);
        DynamicObject adminOrg = talentFileDy.getDynamicObject(ADMIN_ORG);//行政组织
        long adminOrgId = (adminOrg == null) ? 0L : adminOrg.getLong("id");//行政组织id
        // 部门人员id
        long depEmpId = talentFileDy.getDynamicObject("empposrel.depemp") == null ? 0L :
                talentFileDy.getDynamicObject("empposrel.depemp").getLong("id");
        // 直接上级
        Map<Long, List<Map<String, Object>>> directSuperiorList = hrpiService.getDirectSuperiorByDepempId(depEmpId);
        // Superiors are taken from the entry whose key is the same depEmpId used in the lookup.
        if (!CollectionUtils.isEmpty(directSuperiorList)) {
            List<Map<String, Object>> directList = directSuperiorList.get(depEmpId);
            this.drawFlex(args, directList,"leaderflex");
        }

        // 所负责组织的主要负责人
        List<Map<String, Object>> mainChargeInfoByOrg = hrpiService.getMainChargeInfoByOrg(adminOrgId);
        // Each non-empty lookup adds one custom control entry; an empty lookup adds nothing, so
        // that flex gets no generated items.
        if (!CollectionUtils.isEmpty(mainChargeInfoByOrg)) {
            this.drawFlex(args, mainChargeInfoByOrg, "orgownerflex");
        }
    }

    /**
     * 更新上级主管信息,所负责组织的主要负责人
     */
    private void drawFlex(LoadCustomControlMetasArgs args,
                          List<Map<String, Object>> infoList,
                          String flexKey) {
        // Only the items of the generated outer panel are kept, registered under the id flexKey,
        // so the outer panel's own id and key are dropped and the avatars are attached under
        // leaderflex or orgownerflex.
        FlexPanelAp leadersFlexPanelAp = createLeadersFlexPanelAp(infoList, flexKey);
        // The initial capacity of 16 only sizes the map, which holds just the id and items
        // entries.
        Map<String, Object> mapHeadMap = new HashMap<>(16);
        mapHeadMap.put("id", flexKey);
        mapHeadMap.put("items", leadersFlexPanelAp.createControl().get("items"));
        args.getItems().add(mapHeadMap);
    }

    /**
     * @param personList 上级主管或所负责组织主要负责人列表
     */
    public static FlexPanelAp createLeadersFlexPanelAp(List<Map<String, Object>> personList,
                                                       String flexKey) {
        FlexPanelAp myFlexFlexPanelAp = getMyFlexFlexPanelAp();
        // Each person uses four consecutive index values, one per control. With two people, the
        // last list entry gets personflex1, personflex12, personname3 and headsculpture4, and the
        // entry before it gets personflex5, personflex16, personname7 and headsculpture8.
        int index = 1;
        // 倒序遍历上级主管或所负责组织主要负责人
        for (int i = personList.size() - 1; i >= 0; i--) {
            Map<String, Object> map = personList.get(i);
            FlexPanelAp personFlexPanelAp = getPersonFlexPanelAp(index++);
            FlexPanelAp personFlex1PanelAp = getPersonFlex1PanelAp(index++);
            LabelAp personNameLabelAp = getPersonNameLabelAp(index++);
            ImageAp headSculptureImageAp = getHeadSculptureImageAp(index++);

            // leaderflex rows read keys with the superior prefix, as returned by the superior
            // lookup, while any other flexKey reads the plain name and headsculpture keys; a
            // missing key gives an empty name.
            personNameLabelAp
                    .setName(new LocaleString("leaderflex".equals(flexKey) ?
                            (String) map.getOrDefault("superior.name","") :
                            (String) map.getOrDefault("name", "")));
            String pic =  "leaderflex".equals(flexKey) ?
                    (String) map.getOrDefault("superior.headsculpture", "") :
                    (String) map.getOrDefault(HEADSCULPTURE,"");
            // Without a stored photo, the default person image set in getHeadSculptureImageAp
            // stays in place.
            if (HRStringUtils.isNotEmpty(pic)) {
                headSculptureImageAp.setImageKey(HRImageUrlUtil.getImageFullUrl(pic));
            }
            // 头像
            personFlexPanelAp.getItems().add(headSculptureImageAp);
            // 名字
            personFlex1PanelAp.getItems().add(personNameLabelAp);

            // 头像+名字
            personFlexPanelAp.getItems().add(personFlex1PanelAp);
            myFlexFlexPanelAp.getItems().add(personFlexPanelAp);
        }
        return myFlexFlexPanelAp;
    }

    /**
     * Builds a 24px avatar; a 12px radius is half its side, which rounds it into a circle.
     */
    public static ImageAp getHeadSculptureImageAp(int index) {
        ImageAp ap = new ImageAp();
        ap.setImageKey("/images/pc/emotion/default_person_82_82.png");
        ap.setId("micCxIk7ib" + index);
        ap.setRadius("12px");
        ap.setKey("headsculpture" + index);
        ap.setHeight(new LocaleString("24px"));
        ap.setParentId("P6iQxj89uf");
        ap.setWidth(new LocaleString("24px"));
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "0px", "0px", "0px").build());
        return ap;
    }

    /**
     * createLeadersFlexPanelAp replaces the caption Labelll with the person's name; the 90px width
     * fits inside the 100px column made by getPersonFlex1PanelAp.
     */
    public static LabelAp getPersonNameLabelAp(int index) {
        LabelAp ap = new LabelAp();
        ap.setLabelStyle("1");
        ap.setId("dB4fWptkAU" + index);
        ap.setKey("personname" + index);
        ap.setIndex(1);
        ap.setParentId("P6iQxj89uf");
        ap.setName(new LocaleString("Labelll"));
        ap.setFontSize(14);
        ap.setWidth(new LocaleString("90px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("3px", "4px", "0px", "4px").build());
        ap.setGrow(0);
        ap.setShrink(1);
        return ap;
    }

    /**
     * The outer container lays the people out in one row with wrap turned off; drawFlex keeps only
     * its items.
     */
    public static FlexPanelAp getMyFlexFlexPanelAp() {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("kVcGY4BJCq");
        ap.setDirection("row");
        ap.setAlignContent("flex-start");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(6);
        ap.setKey("myflex");
        ap.setWrap(false);
        ap.setGrow(0);
        return ap;
    }

    /**
     * Row container for one person, 133px wide and 50px high with 5px side margins; its id, key
     * and index all carry the index passed in.
     */
    public static FlexPanelAp getPersonFlexPanelAp(int index) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQxj89uf" + index);
        ap.setDirection("row");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString("Flex11"));
        ap.setKey("personflex" + index);
        ap.setParentId("kVcGY4BJCq");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("133px"));
        ap.setHeight(new LocaleString("50px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "5px", "0px", "5px").build());
        return ap;
    }

    /**
     * Column inside the person row that stacks the name label; its key appends the index to
     * personflex1, so index 2 gives personflex12.
     */
    public static FlexPanelAp getPersonFlex1PanelAp(int index) {
        FlexPanelAp ap = new FlexPanelAp();
        ap.setId("P6iQDUj89uf" + index);
        ap.setDirection("column");
        ap.setAlignItems("flex-start");
        ap.setJustifyContent("flex-start");
        ap.setIndex(index);
        ap.setName(new LocaleString("Flex111"));
        ap.setKey("personflex1" + index);
        ap.setParentId("P6iQxj89uf");
        ap.setWrap(false);
        ap.setGrow(0);
        ap.setShrink(1);
        ap.setWidth(new LocaleString("100px"));
        ap.setStyle(StyleBuilder.createStyleBuilder().withMargin("0px", "0px", "0px", "2px").build());
        return ap;
    }
    /**
     * 任职档案视图切换单元格 - 人员信息
     */
    private void showPersonInfo(Map<String, Object> map) {
        // An empty or null person map leaves the name, number and photo untouched; when the map is
        // present, name and number must be non-null because toString is called on them.
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        // 名字
        Label nameLabel = this.getView().getControl("name");
        nameLabel.setText(map.get("name").toString());

        // 工号
        Label numberLabel = this.getView().getControl("number");
        numberLabel.setText(map.get("number").toString());

        // 头像
        this.getView().getModel().setValue("personimg", map.get(HEADSCULPTURE));
    }

    /**
     *  任职档案视图切换单元格 - 性别图标、法人组织、行政组织、工作地
     */
    private void showIconInfo(Object sex, DynamicObject company,
                              DynamicObject org,
                              DynamicObject workPlace) {
        // 基本信息
        Label companyLabel = this.getView().getControl("company");
        Label orgLabel = this.getView().getControl("org");
        // 性别图标
        this.setSexIcon(sex);
        // 法人组织
        if (HRObjectUtils.isEmpty(company)) {
            // The company control is hidden by the key company, the same key as the label it would
            // otherwise fill.
            this.getView().setVisible(false, "company");
        } else {
            companyLabel.setText(company.getString("name"));
        }
        // 行政组织
        if (org == null) {
            // A missing administrative organization also hides labelap, which showPosIconInfo can
            // hide as well; neither method shows it again, so it stays hidden if either one finds
            // its value missing.
            this.getView().setVisible(false, "org",LABELAP);
        } else {
            orgLabel.setText(org.getString("name"));
        }
        // 工作地
        Label workPlaceLabel = this.getView().getControl("workplace");
        // A workplace with an empty name is hidden just like a missing one, so the label is never
        // shown blank.
        if (workPlace == null || StringUtils.isEmpty(workPlace.getString("name"))) {
            this.getView().setVisible(false,"workplace");
        } else {
            workPlaceLabel.setText(workPlace.getString("name"));
        }
    }

    /**
     *  1010-男  1020-女  其余为其他
     *  性别图标
     */
    private void setSexIcon(Object sex) {
        // Exactly one of the three icons ends up visible. The checks compare against Long values,
        // so gender_id must arrive as a Long; an Integer 1010 is not equal and falls through to
        // the other icon.
        if (HRObjectUtils.isEmpty(sex)) {
            this.getView().setVisible(true, ICONOTHER);
            this.getView().setVisible(false, ICONMAN,ICONWOMAN);
        } else if (sex.equals(1010L)) {
            this.getView().setVisible(true, ICONMAN);
            this.getView().setVisible(false, ICONWOMAN,ICONOTHER);
        } else if (sex.equals(1020L)) {
            this.getView().setVisible(true, ICONWOMAN);
            this.getView().setVisible(false, ICONMAN,ICONOTHER);
        } else {
            this.getView().setVisible(true, ICONOTHER);
            this.getView().setVisible(false, ICONMAN,ICONWOMAN);
        }
    }

    /**
     * 任职档案视图切换单元格 - 岗位图标、岗位、职务、标准岗位、岗位类型
     */
    private void showPosIconInfo(DynamicObject position, DynamicObject job,
                                 DynamicObject stdPosition, String positionType) {
        Label positionLabel = this.getView().getControl("position");
        //根据岗位类型取所要显示的图标/岗位/职务/标准岗位
        if (PositionTypeEnum.POSITION.getNumber().equals(positionType)) {
            positionLabel.setText(position == null ? "" : position.getString("name"));
            if (position == null) {
                this.getView().setVisible(false,LABELAP);
            }
        } else if (PositionTypeEnum.JOB.getNumber().equals(positionType)) {
            positionLabel.setText(job == null ? "" : job.getString("name"));
            if (job == null) {
                this.getView().setVisible(false,LABELAP);
            }
        } else if (PositionTypeEnum.STANDARD_POSITION.getNumber().equals(positionType)) {
            positionLabel.setText(stdPosition == null ? "" : stdPosition.getString("name"));
            if (stdPosition == null) {
                this.getView().setVisible(false,LABELAP);
            }
        } else {
            // A type that matches none of the three, including null, hides both the position label
            // and labelap.
            this.getView().setVisible(false,"position",LABELAP);
        }
    }

    /**
     * 任职档案视图切换单元格 - BU\组织\员工组\生效时间\失效时间
     */
    private void showOrgInfo(DynamicObject bu, DynamicObject adminOrg,
                             DynamicObject empGroup, Date bred, Date expDate) {
        // 基本信息
        Label buLabel = this.getView().getControl("bu");
        Label adminLabel = this.getView().getControl(ADMIN_ORG);
        Label empGroupLabel = this.getView().getControl("empgroup");
        Label effDateLabel = this.getView().getControl("effdate");
        Label expDateLabel = this.getView().getControl("expdate");

        // BU
        if (HRObjectUtils.isEmpty(bu)) {
            // Each section hides its caption control and its value control together when the value
            // is empty, so no caption is left without a value.
            this.getView().setVisible(false,BU_TITLE);
            this.getView().setVisible(false,"bu");
        } else {
            buLabel.setText(bu.getString("name"));
        }
        // 部门
        if (HRObjectUtils.isEmpty(adminOrg)) {
            this.getView().setVisible(false,ADMIN_ORG_TITLE);
            this.getView().setVisible(false,ADMIN_ORG);
        } else {
            adminLabel.setText(adminOrg.getString("name"));
        }
        // 员工组
        if (HRObjectUtils.isEmpty(empGroup)) {
            this.getView().setVisible(false,EMP_GROUP_TITLE);
            this.getView().setVisible(false,"empgroup");
        } else {
            empGroupLabel.setText(empGroup.getString("name"));
        }


        // 生效日期
        if (HRObjectUtils.isEmpty(bred)) {
            this.getView().setVisible(false,EFF_DATE_TITLE);
            this.getView().setVisible(false,"effdate");
            // The text is cleared as well as hidden.
            effDateLabel.setText(null);
        } else {
            effDateLabel.setText(HRDateTimeUtils.format(bred, "yyyy-MM-dd"));
        }
        // 失效日期
        if (HRObjectUtils.isEmpty(expDate)) {
            // A missing expiry date shows a dash instead of being hidden, and there is no rule
            // here to hide its caption; both dates use the pattern yyyy-MM-dd.
            expDateLabel.setText("-");
        } else {
            expDateLabel.setText(HRDateTimeUtils.format(expDate, "yyyy-MM-dd"));
        }
    }
}
