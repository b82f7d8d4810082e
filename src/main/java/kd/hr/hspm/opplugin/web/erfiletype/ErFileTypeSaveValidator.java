/*
 * Rejects hspm_erfiletype records whose keys, built from their laborreltypemul, laborreltatus and
 * postype values, repeat within the submitted batch or match an enabled stored record. validate
 * picks each record's values: the stored row for the enable operation, the submitted entity
 * otherwise. It checks those values against a set shared by the whole batch, then runs
 * validateDbUnique against enabled rows. Keys are "postype-status-type" strings from
 * getPostTypeAndStatusAndLabTypeUniqueKey. tipExistKey and tipOneEmptyExistKey either add keys to
 * a set (batch mode) or look them up in one stored row's keys from buildDbUniqueSet (stored mode),
 * reporting clashes through addErrorMessage.
 */
package kd.hr.hspm.opplugin.web.erfiletype;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @description: 人事业务档案类型 保存校验器
 *
 */
public class ErFileTypeSaveValidator extends AbstractValidator {

	private static final Log LOG = LogFactory.getLog(ErFileTypeSaveValidator.class);

	/**
	 * Records are checked in array order, so within a batch the first record with a given key
	 * passes and each later record with that key gets the error.
	 */
	@Override
	public void validate() {
		ExtendedDataEntity[] dataEntities = getDataEntities();
		// contextUniqueSet gathers the keys of all records in the batch. dbUniqueSet is cleared
		// for every stored row in validateDbUnique, so after the loop it holds only the last
		// compared row's keys.
		Set<String> dbUniqueSet = new HashSet<>(16);
		Set<String> contextUniqueSet = new HashSet<>(16);
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("hspm_erfiletype");
		Map<Long, DynamicObject> dbMap = new HashMap<>(16);
		String operateKey = getOperateKey();
		// For the enable operation the submitted entities are looked up again by id, and the
		// checks use the stored values. If no stored row is found, the whole validation returns
		// without checking anything.
		if ("enable".equals(operateKey)) {
			if (HRArrayUtils.isEmpty(dataEntities)) {
				return;
			}
			// Records not yet saved (id 0) are left out of the lookup.
			List<Long> pkIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getDataEntity).filter(dy -> dy.getLong("id") != 0).map(dy -> dy.getLong("id")).collect(Collectors.toList());
			DynamicObject[] dbDataDys = serviceHelper.query("id,laborreltypemul,laborreltatus,laborreltatus,postype", new QFilter[]{new QFilter("id", "in", pkIds)});
			if (HRArrayUtils.isEmpty(dbDataDys)) {
				return;
			}
			// If a row id repeats, the first row is kept.
			dbMap = Arrays.stream(dbDataDys).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy, (k1, k2) -> k1));
		}

		// These hold the current record's values and are overwritten on every iteration.
		MulBasedataDynamicObjectCollection labRelTypeColl = null;
		MulBasedataDynamicObjectCollection labRelStatusColl = null;
		DynamicObject postDy = null;
		for (ExtendedDataEntity extendedDataEntity : dataEntities) {
			DynamicObject dataEntity = extendedDataEntity.getDataEntity();
			if ("enable".equals(operateKey)) {
				DynamicObject dbDataDy = dbMap.get(dataEntity.getLong("id"));
				// Under the enable operation, a record with no stored row is skipped entirely.
				if (dbDataDy == null) {
					continue;
				}
				labRelTypeColl = (MulBasedataDynamicObjectCollection) dbDataDy.getDynamicObjectCollection("laborreltypemul");
				labRelStatusColl = (MulBasedataDynamicObjectCollection) dbDataDy.getDynamicObjectCollection("laborreltatus");
				postDy = dbDataDy.getDynamicObject("postype");
			} else {
				labRelTypeColl = (MulBasedataDynamicObjectCollection) dataEntity.getDynamicObjectCollection("laborreltypemul");
				labRelStatusColl = (MulBasedataDynamicObjectCollection) dataEntity.getDynamicObjectCollection("laborreltatus");
				postDy = dataEntity.getDynamicObject("postype");
			}
			// The batch check runs before the stored-data check, so one record can receive errors
			// from both.
			validateContextUnique(contextUniqueSet, extendedDataEntity, labRelTypeColl, labRelStatusColl, postDy, true);
			validateDbUnique(dbUniqueSet, extendedDataEntity, serviceHelper, labRelTypeColl, labRelStatusColl, postDy);
		}
		LOG.info("showUniqueInfo->{},{}",dbUniqueSet,contextUniqueSet);
	}
	/**
	 * @description 查询数据库中已启用的数据，校验是否重复
	 * @param dbUniqueSet
	 * @param extendedDataEntity
	 * @param serviceHelper
	 * @param labRelTypeColl
	 * @param labRelStatusColl
	 * @param postDy
	 * @return: void
	 */
	private void validateDbUnique(Set<String> dbUniqueSet, ExtendedDataEntity extendedDataEntity, HRBaseServiceHelper serviceHelper, MulBasedataDynamicObjectCollection labRelTypeColl, MulBasedataDynamicObjectCollection labRelStatusColl, DynamicObject postDy) {
		// A record with none of the three values produces no key and cannot clash, so no query is
		// made.
		if (CollectionUtils.isEmpty(labRelTypeColl) && CollectionUtils.isEmpty(labRelStatusColl) && postDy == null) {
			return;
		}
		// 在这里查询数据库表存在的
		Set<Long> pageLabTypeIds = new HashSet<>(16);
		Set<Long> pageLabStatusIds = new HashSet<>(16);
		QFilter enableFilter = new QFilter("enable", "=", "1");
		DynamicObject dataEntity = extendedDataEntity.getDataEntity();
		long id = dataEntity.getLong("id");
		// Leaving out the record's own id keeps an already saved record from matching its own
		// stored copy.
		if (id != 0) {
			enableFilter.and(new QFilter("id", "!=", id));
		}
		// The query only narrows the search to enabled rows that share any of the record's filled
		// ids. A row found this way can still differ, for example a stored row that also has
		// statuses when the current record has none, so the exact match is decided on keys below.
		if (!CollectionUtils.isEmpty(labRelTypeColl)) {
			pageLabTypeIds = labRelTypeColl.stream().map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toSet());
			enableFilter.and(new QFilter("laborreltypemul.fbasedataid", "in", pageLabTypeIds));
		}
		if (!CollectionUtils.isEmpty(labRelStatusColl)) {
			pageLabStatusIds = labRelStatusColl.stream().map(dy -> dy.getLong("fbasedataid.id")).collect(Collectors.toSet());
			enableFilter.and(new QFilter("laborreltatus.fbasedataid", "in", pageLabStatusIds));
		}
		if (postDy != null) {
			enableFilter.and(new QFilter("postype", "=", postDy.getLong("id")));
		}
		DynamicObject[] dbDataDys = serviceHelper.query("id,laborreltypemul,laborreltatus,laborreltatus,postype", new QFilter[]{enableFilter});
		if (HRArrayUtils.isEmpty(dbDataDys)) {
			return;
		}
		for (DynamicObject dbDataDy : dbDataDys) {
			MulBasedataDynamicObjectCollection dbLabRelTypeColl = (MulBasedataDynamicObjectCollection) dbDataDy.getDynamicObjectCollection("laborreltypemul");
			MulBasedataDynamicObjectCollection dbLabRelStatusColl = (MulBasedataDynamicObjectCollection) dbDataDy.getDynamicObjectCollection("laborreltatus");
			DynamicObject dbPostDy = dbDataDy.getDynamicObject("postype");
			// Records with only a post type are compared here directly, because buildDbUniqueSet
			// makes no key for a post-only row and validateContextUnique checks the post-only case
			// only in batch mode. The stored row must likewise carry just a post type with the
			// same id.
			if (CollectionUtils.isEmpty(labRelTypeColl) && CollectionUtils.isEmpty(labRelStatusColl) && postDy != null
					&& dbPostDy != null && CollectionUtils.isEmpty(dbLabRelTypeColl) && CollectionUtils.isEmpty(dbLabRelStatusColl) && postDy.getLong("id") == dbPostDy.getLong("id")) {
				StringBuilder errorBd = new StringBuilder(ResManager.loadKDString("适用", "ErFileTypeSaveValidator_0", "hr-hspm-opplugin"));
				String postName = postDy.getString("name");
				errorBd.append(postName)
						.append(ResManager.loadKDString("的", "ErFileTypeSaveValidator_4", "hr-hspm-opplugin")).append(ResManager.loadKDString("人事业务档案类型已存在，请输入其他值;", "ErFileTypeSaveValidator_1", "hr-hspm-opplugin"));
				addErrorMessage(extendedDataEntity, errorBd.toString());
			} else {
				// The key set holds this stored row's keys alone; they are checked against the
				// current record's keys.
				dbUniqueSet.clear();
				buildDbUniqueSet(dbLabRelTypeColl, dbLabRelStatusColl, dbPostDy, dbUniqueSet);
				// Passing false makes the tip methods look the record's keys up in this stored
				// row's set instead of adding them.
				validateContextUnique(dbUniqueSet, extendedDataEntity, labRelTypeColl, labRelStatusColl, postDy, false);
			}
		}
	}

	/**
	 * 生成数据库记录的唯一键
	 *
	 * @param dbLabRelTypeColl
	 * @param dbLabRelStatusColl
	 * @param dbPostDy
	 * @param dbUniqueSet
	 */
	private void buildDbUniqueSet(MulBasedataDynamicObjectCollection dbLabRelTypeColl, MulBasedataDynamicObjectCollection dbLabRelStatusColl, DynamicObject dbPostDy, Set<String> dbUniqueSet) {
		String uniqueKey;
		Long postypeId = null;
		if (dbPostDy != null) {
			postypeId = dbPostDy.getLong("id");
		}
		// With both collections filled, every status is paired with every type. For example, post
		// type 5, status {3} and types {7, 8} give "5-3-7" and "5-3-8". A row with neither
		// collection filled adds no key at all.
		if (!CollectionUtils.isEmpty(dbLabRelTypeColl) && !CollectionUtils.isEmpty(dbLabRelStatusColl)) {
			for (DynamicObject labStatusDy : dbLabRelStatusColl) {
				DynamicObject statusDy = labStatusDy.getDynamicObject("fbasedataid");
				Long labStatusId = null;
				Long labTypeId = null;
				if (statusDy != null) {
					labStatusId = statusDy.getLong("id");
				}
				for (DynamicObject labTypeDy : dbLabRelTypeColl) {
					DynamicObject typeDy = labTypeDy.getDynamicObject("fbasedataid");
					if (typeDy != null) {
						labTypeId = typeDy.getLong("id");
					}
					uniqueKey = getPostTypeAndStatusAndLabTypeUniqueKey(postypeId, labStatusId, labTypeId);
					dbUniqueSet.add(uniqueKey);
				}
			}
		} else if (!CollectionUtils.isEmpty(dbLabRelTypeColl)) {
			for (DynamicObject dy : dbLabRelTypeColl) {
				DynamicObject labTypeDy = dy.getDynamicObject("fbasedataid");
				if (labTypeDy != null) {
					uniqueKey = getPostTypeAndStatusAndLabTypeUniqueKey(postypeId, null, labTypeDy.getLong("id"));
					dbUniqueSet.add(uniqueKey);
				}
			}
		} else if (!CollectionUtils.isEmpty(dbLabRelStatusColl)) {
			for (DynamicObject dy : dbLabRelStatusColl) {
				DynamicObject labStatusDy = dy.getDynamicObject("fbasedataid");
				if (labStatusDy != null) {
					uniqueKey = getPostTypeAndStatusAndLabTypeUniqueKey(postypeId, labStatusDy.getLong("id"), null);
					dbUniqueSet.add(uniqueKey);
				}
			}
		}
	}

	/**
	 * Chooses the key shape from which collections are filled, in the same order as
	 * buildDbUniqueSet, so batch keys and stored keys compare equal. The post-only branch acts
	 * only in batch mode, adding a key such as "5-null-null".
	 */
	private void validateContextUnique(Set<String> uniqueSet, ExtendedDataEntity extendedDataEntity, MulBasedataDynamicObjectCollection labRelTypeColl, MulBasedataDynamicObjectCollection labRelStatusColl, DynamicObject postDy, boolean validateContext) {
		// 劳动关系类型和劳动关系状态都有
		if (!CollectionUtils.isEmpty(labRelTypeColl) && !CollectionUtils.isEmpty(labRelStatusColl)) {
			tipExistKey(uniqueSet, extendedDataEntity, validateContext, labRelTypeColl, labRelStatusColl, postDy);
		} else if (!CollectionUtils.isEmpty(labRelTypeColl)) { // 只有劳动关系类型
			tipOneEmptyExistKey(uniqueSet, extendedDataEntity, validateContext, labRelTypeColl, postDy, true);
		} else if (!CollectionUtils.isEmpty(labRelStatusColl)) { // 只有劳动关系状态
			tipOneEmptyExistKey(uniqueSet, extendedDataEntity, validateContext, labRelStatusColl, postDy, false);
		} else if (postDy != null && validateContext && !uniqueSet.add(getPostTypeAndStatusAndLabTypeUniqueKey(postDy.getLong("id"), null, null))) { // 只有岗位类型
			addErrorMessage(extendedDataEntity, ResManager.loadKDString("适用", "ErFileTypeSaveValidator_0", "hr-hspm-opplugin") + postDy.getString("name")
					+ ResManager.loadKDString("的", "ErFileTypeSaveValidator_4", "hr-hspm-opplugin") + ResManager.loadKDString("人事业务档案类型已存在，请输入其他值;", "ErFileTypeSaveValidator_1", "hr-hspm-opplugin"));
		}
	}

	/**
	 * @param contextUniqueSet
	 * @param extendedDataEntity
	 * @param validateContext
	 * @param collect
	 * @param postDy
	 * @param statusEmpty：true表示劳动关系状态为空，collect为劳动关系类型
	 * @return: void
	 */
	private void tipOneEmptyExistKey(Set<String> contextUniqueSet, ExtendedDataEntity extendedDataEntity, boolean validateContext, MulBasedataDynamicObjectCollection collect, DynamicObject postDy, boolean statusEmpty) {
		Long postypeId = null;
		String uniqueKey;
		if (postDy != null) {
			postypeId = postDy.getLong("id");
		}

		for (DynamicObject dy : collect) {
			// A fresh buffer per element keeps one element's message from carrying into the next.
			StringBuilder errorBd = new StringBuilder(ResManager.loadKDString("适用", "ErFileTypeSaveValidator_0", "hr-hspm-opplugin"));
			Long notEmptyId = null;
			DynamicObject statusDy = dy.getDynamicObject("fbasedataid");
			if (statusDy != null) {
				notEmptyId = statusDy.getLong("id");
			}
			if (statusEmpty) {
				uniqueKey = getPostTypeAndStatusAndLabTypeUniqueKey(postypeId, null, notEmptyId);
			} else {
				uniqueKey = getPostTypeAndStatusAndLabTypeUniqueKey(postypeId, notEmptyId, null);
			}
			// In batch mode, a key already in the shared set means an earlier record in the batch,
			// or an earlier element of this record, used it.
			if (validateContext) {
				if (HRStringUtils.isNotEmpty(uniqueKey)) {
					if (!contextUniqueSet.add(uniqueKey)) {
						setDbError(extendedDataEntity, postDy, errorBd, dy);
					}
				}
			} else {
				if (HRStringUtils.isNotEmpty(uniqueKey) && contextUniqueSet.contains(uniqueKey)) {
					setDbError(extendedDataEntity, postDy, errorBd, dy);
				}
				// Removing the key means a second element with the same key in this record is not
				// reported again against the same stored row.
				contextUniqueSet.remove(uniqueKey);
			}
		}
	}

	/**
	 * Builds the message from the prefix already in errorBd, then the element's name (empty when
	 * its base data is missing), then a separator and the post type name when a post type is set,
	 * and finally the closing resource text.
	 */
	private void setDbError(ExtendedDataEntity extendedDataEntity, DynamicObject postDy, StringBuilder errorBd, DynamicObject dy) {
		DynamicObject baseDataDy = dy.getDynamicObject("fbasedataid");
		String name = "";
		if (baseDataDy != null) {
			name = baseDataDy.getString("name");
		}
		errorBd.append(name);
		if (postDy != null) {
			errorBd.append("、").append(postDy.getString("name"));
		}
		errorBd.append(ResManager.loadKDString("的", "ErFileTypeSaveValidator_4", "hr-hspm-opplugin")).append(ResManager.loadKDString("人事业务档案类型已存在，请输入其他值;", "ErFileTypeSaveValidator_1", "hr-hspm-opplugin"));
		addErrorMessage(extendedDataEntity, errorBd.toString());
	}

	/**
	 * @description 判断所有可能的键
	 * @param uniqueSet
	 * @param extendedDataEntity
	 * @param validateContext
	 * @param labRelTypeColl
	 * @param labRelStatusColl
	 * @param postDy
	 * @return: void
	 */
	private void tipExistKey(Set<String> uniqueSet, ExtendedDataEntity extendedDataEntity, boolean validateContext, MulBasedataDynamicObjectCollection labRelTypeColl, MulBasedataDynamicObjectCollection labRelStatusColl, DynamicObject postDy) {
		// Pairs every status with every type, as buildDbUniqueSet does, so the same key strings
		// are produced in both modes.
		String uniqueKey;
		String tipWithPost = ResManager.loadKDString("适用%1$s、%2$s、%3$s的人事业务档案类型已存在，请输入其他值;", "ErFileTypeSaveValidator_2", "hr-hspm-opplugin");
		String tipWithoutPost = ResManager.loadKDString("适用%1$s、%2$s的人事业务档案类型已存在，请输入其他值;", "ErFileTypeSaveValidator_3", "hr-hspm-opplugin");
		Long postypeId = null;
		String postName = "";
		if (postDy != null) {
			postypeId = postDy.getLong("id");
			postName = postDy.getString("name");
		}
		for (DynamicObject labStatusDy : labRelStatusColl) {
			DynamicObject statusDy = labStatusDy.getDynamicObject("fbasedataid");
			Long labStatusId = null;
			Long labTypeId = null;
			if (statusDy != null) {
				labStatusId = statusDy.getLong("id");
			}
			for (DynamicObject labTypeDy : labRelTypeColl) {
				DynamicObject typeDy = labTypeDy.getDynamicObject("fbasedataid");
				if (typeDy != null) {
					labTypeId = typeDy.getLong("id");
				}
				uniqueKey = getPostTypeAndStatusAndLabTypeUniqueKey(postypeId, labStatusId, labTypeId);
				String typeName = "";
				String statusName = "";
				// The names for the message come from the same type and status pair. Missing base
				// data gives an empty name, not a skipped message.
				DynamicObject typeBaseDy = labTypeDy.getDynamicObject("fbasedataid");
				if (typeBaseDy != null) {
					typeName = typeBaseDy.getString("name");
				}
				DynamicObject statusBaseDy = labStatusDy.getDynamicObject("fbasedataid");
				if (statusBaseDy != null) {
					statusName = statusBaseDy.getString("name");
				}
				if (validateContext) {
					if (HRStringUtils.isNotEmpty(uniqueKey)) {
						if (!uniqueSet.add(uniqueKey)) {
							addError(extendedDataEntity, tipWithPost, tipWithoutPost, postName, typeName, statusName);
						}
					}
				} else {
					// Unlike tipOneEmptyExistKey, stored mode here does not remove matched keys,
					// so a pair repeated in the record reports each time.
					if (HRStringUtils.isNotEmpty(uniqueKey) && uniqueSet.contains(uniqueKey)) {

						addError(extendedDataEntity, tipWithPost, tipWithoutPost, postName, typeName, statusName);
					}
				}
			}
		}
	}

	/**
	 * Both templates take type, status and then post name as %1$s, %2$s and %3$s. An empty post
	 * name selects the two-argument template that leaves the post out.
	 */
	private void addError(ExtendedDataEntity extendedDataEntity, String tipWithPost, String tipWithoutPost, String postName, String typeName, String statusName) {
		if (HRStringUtils.isNotEmpty(postName)) {
			addErrorMessage(extendedDataEntity, String.format(tipWithPost, typeName, statusName, postName));
		} else {
			addErrorMessage(extendedDataEntity, String.format(tipWithoutPost, typeName, statusName));
		}
	}

	/**
	 * @description 键规则
	 * @param postypeId
	 * @param labStatusId
	 * @param labTypeId
	 * @return: java.lang.String
	 */
	private String getPostTypeAndStatusAndLabTypeUniqueKey(Long postypeId, Long labStatusId, Long labTypeId) {
		// Returns null when all three are null or 0, and callers skip such keys through
		// isNotEmpty. Otherwise null parts print as "null" and zeros as "0": (5, null, 7) gives
		// "5-null-7" and (0, 3, null) gives "0-3-null".
		if ((postypeId != null && postypeId != 0) || (labStatusId != null && labStatusId != 0) || (labTypeId != null && labTypeId != 0)) {
			return postypeId + "-" + labStatusId + "-" + labTypeId;
		}
		return null;
	}
}
